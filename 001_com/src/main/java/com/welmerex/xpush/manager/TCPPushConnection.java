/*
 * Wraps one TCP socket to the push server and the framed protocol used on it. buildConnection
 * picks the host and port, connects, and logs in by sending the client id with command F. sendMsg
 * and MessageConfirm build frames of a 2-byte big-endian total length, a 1-byte command code and a
 * payload encrypted with KAesUtil. receiveMsg reads one such frame and decrypts it unless the code
 * is A. When the link becomes unusable, release closes everything and message 2
 * (EVENT_CONNECTION_RESET) is sent to the parent Handler, which then drops this object.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class TCPPushConnection {

	/**
	 * UTF-8 bytes of this key encrypt every outgoing payload and decrypt every incoming one except
	 * A frames.
	 */
	private static final String KEY = "PLACEHOLDER_KEY_";
	private Socket mSocket;
	/**
	 * Public because TCPPushEventHandler polls available() on it; it is null before a successful
	 * buildConnection and after release.
	 */
	public InputStream mInputStream;
	private OutputStream mOutputStream;
	/**
	 * Receives message 2 each time this connection releases itself after a failure.
	 */
	Handler mParent;

	TCPPushConnection(Handler parent) {
		mParent = parent;
	}
	public boolean buildConnection(Context context) {
		boolean isConnect=true;
		try {
			  // Host and port default to Common.getTCPPushPNSHost and TCPPushConfig.PORT; a stored
			  // pushPnsTCPUrl of the form host:port overrides both.
			  String tcpPushHost = Common.getTCPPushPNSHost(context);
				int tcpPort=TCPPushConfig.PORT;
				// An empty in-memory URL is reloaded from the app's private SharedPreferences and
				// cached in Services.
				if (Services. pushPnsTCPUrl .length() <= 0) {
					SharedPreferences sharedPreferences = context.getSharedPreferences(
							context.getPackageName(), Context.MODE_PRIVATE);
					Services. pushPnsTCPUrl  = sharedPreferences.getString(
									"pushPnsTCPUrl", "");
				}
				if (Services. pushPnsTCPUrl .length() > 0) {
					// "host:9000" gives port 9000, and an unparsable port falls back to 8002. A
					// value with no colon throws, which the catch turns into a false result.
					String pushTcpUrl[] = Services. pushPnsTCPUrl .split(":");
					tcpPushHost = pushTcpUrl[0];
					tcpPort = Utils.parseToInt(pushTcpUrl[1], 8002);
				}
				mSocket = new Socket();
				Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,buildConnection===="+tcpPushHost+":"+tcpPort);
		        //建立连接
				SocketAddress socketAddress = new InetSocketAddress(tcpPushHost,tcpPort); 
				// Waits at most CONNECT_TIMEOUT (10000 ms) for the connection.
				mSocket.connect(socketAddress,TCPPushConfig.CONNECT_TIMEOUT);
				mSocket.setReceiveBufferSize(4096);
				// 获取输入输出流
				mInputStream = mSocket.getInputStream();
				mOutputStream = mSocket.getOutputStream();
				//设置读取超时时间
				mSocket.setSoTimeout(TCPPushConfig.RECEIVE_TIMEOUT);
				// Login frame: the client id is sent with command F as soon as the streams exist.
				sendMsg(Common.getTCPPushclientID(context),"F");
		}catch (Exception e) {
			Log.debugMessagePush("xpush---TCPPUSH===buildConnection,connect fail===="+e.getMessage());
			isConnect=false;
		}
		return isConnect;
	}
	/**
	 * 命令组帧：2字节长度 + 1字节命令码 + 加密内容
	 * 
	 * @param msg
	 */
	public synchronized void sendMsg(String msg,String cmdCode) {

		// Without an open stream nothing is sent.
		if (mOutputStream != null) {
			byte[] line;
			try {
				line = KAesUtil.encrypt(KEY.getBytes("UTF-8"), msg.getBytes("UTF-8"));
				// A null encryption result is treated as a broken link, so the parent is told to
				// reset.
				if(line==null){
					release();
					mParent.sendEmptyMessage(2);
					return;
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;//没发送 等下次发
			} catch (Exception e1) {
				e1.printStackTrace();
				return;//没发送 等下次发
			}
	
			try {
				// Length includes the 3 header bytes. For example, a 29-byte encrypted payload
				// gives 32, written as 0x00 0x20, then the command byte, then the payload.
				int Length=line.length + 3;
				byte[] lengthByte=int2Byte(Length);
				// Only the first byte of cmdCode is written.
				byte[] cmdCodeByte=cmdCode.getBytes();
				byte[] destByte=new byte[Length];
				destByte[0]=lengthByte[0];
				destByte[1]=lengthByte[1];
				destByte[2]=cmdCodeByte[0];
				for(int i=3;i<destByte.length;i++){
					destByte[i]=line[i-3];
				}
				mOutputStream.write(destByte);
				mOutputStream.flush();
			} catch (Exception e) {
		 		// 消息发送失败，当前连接失效
				release();
				mParent.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * 连接不可用时
	 */
	public void release() {
		// Each close is tried on its own, with errors ignored; afterwards the null fields make
		// sendMsg send nothing and receiveMsg report a reset.
		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (Exception e) {
			}
		}
		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (Exception e) {
			}
		}
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (Exception e) {
			}
		}
		mSocket = null;
		mInputStream = null;
		mOutputStream = null;
	}

	/**
	 * 接收服务器推送消息 需要转资成流
	 */
	public String[] receiveMsg() {
		String[] inData = null;
		// inFrame marks that the length was read. A timeout before that only returns null, while a
		// timeout after it leaves a partial frame and resets the connection.
		boolean inFrame = false;
		if (mInputStream != null) {
			try {
				mSocket.setSoTimeout(TCPPushConfig.RECEIVE_TIMEOUT);
				DataInputStream input = new DataInputStream(mInputStream);
				inData = new String[2];
				// readShort is big-endian: length 32 leaves 32-3 = 29 payload bytes after the
				// command byte.
				short segm2 = input.readShort();
				inFrame = true;
				 byte data =(byte) input.read();
				 byte[] outData1 =new byte[]{data};
				 byte[] outData=new byte[segm2-3];
				 input.readFully(outData,0,segm2-3);
				 // Element 0 is the payload text and element 1 the command code; A payloads arrive
				 // as plain text.
				 if("A".equalsIgnoreCase(new String(outData1,"UTF-8"))){
					 inData[0]=new String(outData,"UTF-8");
					 inData[1]=new String(outData1,"UTF-8");
					 Log.debugMessagePush("不解密，服务器端返回过来的是: " + inData[0]);
					 Log.debugMessagePush("不解密，服务器端返回命令码: " + new String(outData1,"UTF-8"));
					 //命令码为A 不需要解密
				 }else{
				 outData = KAesUtil.decrypt(KEY.getBytes("UTF-8"), outData);
				 inData[0]=new String(outData,"UTF-8");
				 inData[1]=new String(outData1,"UTF-8");
				 Log.debugMessagePush("服务器端返回过来的是: " + inData[0]);
				 Log.debugMessagePush("服务器端返回过来的命令码: " + new String(outData1,"UTF-8"));
				 //其他命令码 需要解密
				 }
				 
			} catch (SocketTimeoutException e) {
				if (inFrame) {
					// 帧读取中途超时，当前连接失效
					release();
					mParent.sendEmptyMessage(2);
				}
				inData =null; 
			} catch (Exception e) {
				// 读取失败，当前连接失效
				Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,Read fail===="+e.getMessage());
				release();
				mParent.sendEmptyMessage(2);
				inData = null;
			}

		} else {
			// Called with no stream, the connection is treated as reset.
			release();
			mParent.sendEmptyMessage(2);
		}
		return inData;
	}
		/**
		 * Little-endian: i=0x1234 with Length 2 gives {0x34, 0x12}.
		 */
		public byte[] intToNByte(int i,int Length) {
		byte[] targets = new byte[Length];
		for(int x=0;x<Length;x++){
			int off = x*8;
			targets[x] = (byte) (0xff & (i >> (off)));
		}
		return targets;
    }
	/**
	 * Big-endian low 16 bits: 0x1234 gives {0x12, 0x34}; higher bits are dropped.
	 */
	public byte[] int2Byte(int i){
	       byte[] targets = new byte[2];
	       int li = i;        
	       for (int x = 0; x < targets.length; x++){
	                targets[x] =(byte)((li >> ((1 - x) * 8) )& 0xff);
	            }
	       return targets;
	}
	
	/**
	 * Acknowledges a push by sending "$"+msgID with command C in the same frame layout as sendMsg.
	 * Returns true only when the frame was written and flushed. Unlike sendMsg, failures here
	 * neither release the connection nor notify the parent.
	 */
	public boolean MessageConfirm(String msgID){
		boolean flag=false;
		if (mOutputStream != null) {
			String ID="$"+msgID;
			byte[] line;
			try {
				line = KAesUtil.encrypt(KEY.getBytes("UTF-8"), ID.getBytes("UTF-8"));
				if(line==null){
					return flag;
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return flag;//没发送 等下次发
			} catch (Exception e1) {
				e1.printStackTrace();
				return flag;//没发送 等下次发
			}
	
			try {
				int Length=line.length + 3;
				byte[] lengthByte=int2Byte(Length);
				byte[] cmdCodeByte="C".getBytes();
				byte[] destByte=new byte[Length];
				destByte[0]=lengthByte[0];
				destByte[1]=lengthByte[1];
				destByte[2]=cmdCodeByte[0];
				for(int i=3;i<destByte.length;i++){
					destByte[i]=line[i-3];
				}
				Log.debugMessagePush("xpush---TCPPUSH===MessageConfirm===="+ID);
				mOutputStream.write(destByte);
				mOutputStream.flush();
				flag= true;
			} catch (Exception e) {
		 		// 确认发送失败，返回false
			}
		}
		return flag;
	}
	

	
}
