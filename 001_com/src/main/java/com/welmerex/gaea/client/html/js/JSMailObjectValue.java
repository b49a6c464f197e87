/*
 * Script-facing MailObject whose properties all read and write one static JSMailObjectHolder,
 * created by the first instance built through the window constructor. The holder is shared and
 * never reset here, so every MailObject sees the fields set by earlier ones. show sends whatever
 * has been accumulated.
 */
package com.welmerex.gaea.client.html.js;

public class JSMailObjectValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 6817678403194331774L;
	/**
	 * Stays null until the two-argument constructor runs; until then the getters return "" and the
	 * setters and show do nothing.
	 */
	public static JSMailObjectHolder mailobjectholder = null;
	
	public JSMailObjectValue () {
	}

	public JSMailObjectValue (JSWindowValue w_, Object []args) {
		if( mailobjectholder == null )
		{
			mailobjectholder = new JSMailObjectHolder();
		}
	}
	
	@Override
	public String getClassName() {
		return "MailObject";
	}
	
	public String jsGet_to()
	{
		if( mailobjectholder == null )
			return "";
		else
			return mailobjectholder.mailTo_;
	}
	
	public void jsSet_to(String to) {
		// Null or empty values are ignored, so a field cannot be cleared from script once set. The
		// same rule holds for cc, bcc, subject and body.
		if( mailobjectholder == null || to == null || to.length() <= 0 )
		return;
	
		mailobjectholder.setMailTo(to);
	}
	
	public String jsGet_cc()
	{
		if( mailobjectholder == null )
			return "";
		else
			return mailobjectholder.mailCc_;
	}
	
	public void jsSet_cc(String cc) {
		if( mailobjectholder == null || cc == null || cc.length() <= 0 )
		return;
		
		mailobjectholder.setMailCc(cc);
	}
	
	public String jsGet_bcc()
	{
		if( mailobjectholder == null )
			return "";
		else
		return mailobjectholder.mailBcc_;
	}
	
	public void jsSet_bcc(String bcc) {
		if( mailobjectholder == null || bcc == null || bcc.length() <= 0 )
		return;
		
		mailobjectholder.setMailBcc(bcc);
	}
	
	public String jsGet_subject()
	{
		if( mailobjectholder == null )
			return "";
		else
		return mailobjectholder.mailSubject_;
	}
		
	public void jsSet_subject(String subject) {
		if( mailobjectholder == null || subject == null || subject.length() <= 0 )
		return;
		
		mailobjectholder.setMailSubject(subject);
	}
	
	public String jsGet_body()
	{
		if( mailobjectholder == null )
			return "";
		else
		return mailobjectholder.mailBody_;
	}
	
	public void jsSet_body(String body) {
		if( mailobjectholder == null || body == null || body.length() <= 0 )
		return;
		
		mailobjectholder.setMailBody(body);
	}
	
	public void jsFunction_show() {
		if( mailobjectholder == null )
			return;
		mailobjectholder.mailShow();
	}
}
