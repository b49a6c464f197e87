/*
 * Reads the serving cell from TelephonyManager, and for GSM its neighbours, into CellIDInfo
 * entries for a cell-based location lookup. A single shared instance holds one list. Each
 * successful GSM or CDMA read clears and refills that list, and the same list object is returned,
 * so a reference a caller holds changes on the next call. The operator codes stay in fields
 * between calls.
 */
package com.welmerex.xloc.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.welmerex.gaea.client.util.location.CellIDInfo;

import java.util.ArrayList;
import java.util.List;

public class CellIDInfoManager {
	
	private static CellIDInfoManager cellInstance = new CellIDInfoManager();
	private TelephonyManager manager;
	private int lac;
	
	private String mcc;
	private String mnc;
	
	private GsmCellLocation gsm;
	private CdmaCellLocation cdma;
	
	/**
	 * Returned to callers directly; a later call clears and refills it.
	 */
	private ArrayList<CellIDInfo> CellID = new ArrayList<CellIDInfo>();
	
	public static synchronized CellIDInfoManager getCellInstance()
	{
		return cellInstance;
	}

	public ArrayList<CellIDInfo> getCellIDInfo(Context context) {		
		CellIDInfo currentCell;
		CellLocation clocation;
		
		manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null without touching the list when there is no telephony service, and likewise
		// below when there is no cell location.
		if (manager == null) return null;
		
		// Asks the system to refresh the cell location before it is read.
		CellLocation.requestLocationUpdate();
		
		currentCell = new CellIDInfo();
		clocation = manager.getCellLocation();
		if (clocation == null)
			return null;
		if (clocation instanceof GsmCellLocation)
		{
			gsm = (GsmCellLocation)clocation;
			lac = gsm.getLac();
			
			String operator = "";
            if(manager != null)
            {
			    operator = manager.getNetworkOperator();
            }
			
			// The operator string is split as MCC then MNC, e.g. "46000" gives mcc "460" and mnc
			// "00"; a shorter string leaves the previous call's value in mcc or mnc.
			if(operator != null)
			{			
				if(operator.length() >= 3)
				{
					mcc = operator.substring(0, 3);
				}
				if(operator.length() >= 5)
				{
					mnc = operator.substring(3, 5);
				}
			}
			
			currentCell.cellId = gsm.getCid();
			currentCell.mobileCountryCode = mcc;
			currentCell.mobileNetworkCode = mnc;
			currentCell.locationAreaCode = lac;
			currentCell.radioType = "gsm";
			CellID.clear();
			CellID.add(currentCell);
			
			// Neighbour entries reuse the serving cell's mcc, mnc and lac, and they have no radio
			// type. The system may give no neighbour list (null).
			List<NeighboringCellInfo> listCell = manager.getNeighboringCellInfo();			
			for (int i = 0, len = listCell == null ? 0 : listCell.size(); i < len; ++i)
			{				
				CellIDInfo cell = new CellIDInfo();
				cell.cellId = listCell.get(i).getCid();
				cell.mobileCountryCode = mcc;
				cell.mobileNetworkCode = mnc;
				cell.locationAreaCode = lac;
				CellID.add(cell);
			}
		}
		else if (clocation instanceof CdmaCellLocation)
		{
			cdma = (CdmaCellLocation)clocation;
			int sid = cdma.getSystemId();
			int bsid = cdma.getBaseStationId();
			int nid = cdma.getNetworkId();
			// A negative base station id returns null and leaves the previous list untouched.
			if (bsid < 0) return null;
			
			currentCell.cellId = bsid;
			// For CDMA the network id fills the area code slot, and below the system id, as text,
			// fills the network code.
			currentCell.locationAreaCode = nid;
			String operator = "";
			if(manager != null)
			{
				operator = manager.getNetworkOperator();
			}
				
			if(operator != null)
			{					
				if(operator.length() >= 3)
				{
					mcc = operator.substring(0, 3);
				}
			}
			// CDMA下国家码固定为460
			mcc = "460";
				
			currentCell.mobileCountryCode = mcc;
			currentCell.mobileNetworkCode = String.valueOf(sid);
			currentCell.radioType = "cdma";
			// The base station coordinates are stored on the entry; LocationUtils reads them as a
			// fallback when the server returns zero.
			currentCell.setData(cdma.getBaseStationLatitude(), cdma.getBaseStationLongitude());
			CellID.clear();
			CellID.add(currentCell);
		}
		
		// A cell location that is neither GSM nor CDMA reaches here without clearing, so the list
		// is returned as the previous call left it (empty on the first call).
		return CellID;
	}
	
	
}
