/*
 * Maps a coordinate pair through a grid of 660 by 450 cells, spaced 0.1 apart from 72.0 and 10.0,
 * by inverting a bilinear interpolation with a damped fixed-point iteration. convert reads the
 * flat int tables that initTable2 loads. convert2 reads the delta-coded tables that initTable
 * loads, decoding them through tableValue. Each path loads its serialized asset into static fields
 * on its first call, and a failed load leaves its flag false so that the next call tries again.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class MarToWgs84 {
	
	/**
	 * 660 columns by 450 rows, the row-major layout that ID indexes into.
	 */
	static final int TABLESIZE = 297000;
	static int[] TableX = null;
	static int[] TableY = null;
	
	/**
	 * Set by initTable2 only after a load finishes without an exception, and tested by convert.
	 * initTable and convert2 use tableInit2 the same way.
	 */
	static boolean tableInit = false;
	static boolean tableInit2 = false;
	
	/**
	 * Replaced by initTable. Index 0 or 1 picks the axis; ori holds each column's base value and
	 * dx holds the per-row byte steps.
	 */
	static int[][] ori = new int[2][660];
	static byte[][][] dx = new byte[2][450][660];

	static int ID(int i, int j) {
		
		// Row-major index, for example ID(443, 299) = 299*660 + 443 = 197783.
		return j*660 + i;
	}
	
	static void initTable2(Context context) {
		String xdata = "data/x.oos";
		String ydata = "data/y.oos";
		InputStream is = null;
		// A failure on either file returns before tableInit is set, so the next convert reloads
		// both files, even if TableX was already replaced.
		try {
			is = context.getAssets().open(xdata);
			ObjectInputStream ois = new ObjectInputStream(is);
			TableX = (int[])ois.readObject();
		} catch (Exception e) {
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		is = null;
		try {
			is = context.getAssets().open(ydata);
			ObjectInputStream ois = new ObjectInputStream(is);
			TableY = (int[])ois.readObject();
		} catch (Exception e) {
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		tableInit = true;
	}
	
	static void initTable(Context context) {
		String xdata = "data/oridx.oos";
		InputStream is = null;
		try {
			is = context.getAssets().open(xdata);
			ObjectInputStream ois = new ObjectInputStream(is);
			// Slot 0 of the stored array becomes ori and slot 1 becomes dx. A wrong type lands in
			// the catch.
			Object[] obs = (Object[])ois.readObject();
			ori = (int[][])obs[0];
			dx = (byte[][][])obs[1];
			
		} catch (Exception e) {
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		tableInit2 = true;
	}
	
	public static double[] convert(double lat, double lon, Context context) {
		if(!tableInit) initTable2(context);
		
		double xtry = lat;
		double ytry = lon;
		// Runs exactly 10 passes with no convergence test. Each pass averages the guess with the
		// input minus the offset found at the guess.
		for (int loop = 0; loop < 10; loop++) {	
			// Returns null as soon as any guess, the input included, leaves the grid.
			if(xtry < 72.0 || xtry > 137.9 || ytry < 10.0 || ytry > 54.9) return null;
			// Truncation picks the cell: 116.35 and 39.92 give i = 443 and j = 299, then t ≈ 0.5
			// and u ≈ 0.2.
			int i = (int) ((xtry - 72.0) * 10);	
			int j = (int) ((ytry - 10.0) * 10);
			
			double x1,y1,x2,y2,x3,y3,x4,y4;
			x1 = TableX[ID(i, j)] / 100000.0;
			y1 = TableY[ID(i, j)] / 100000.0;
			x2 = TableX[ID(i + 1, j)] / 100000.0;
			y2 = TableY[ID(i + 1, j)] / 100000.0;
			x3 = TableX[ID(i + 1, j + 1)] / 100000.0;
			y3 = TableY[ID(i + 1, j + 1)] / 100000.0;
			x4 = TableX[ID(i, j + 1)] / 100000.0;
			y4 = TableY[ID(i, j + 1)] / 100000.0;
			
			double t = (xtry - 72.0 - (0.1 * i)) * 10;
			double u = (ytry - 10.0 - (0.1 * j)) * 10;
			
			// Blends corners (i,j), (i+1,j), (i+1,j+1) and (i,j+1) bilinearly, then subtracts the
			// guess to get the offset at the guess.
			double dx = (1.0 - t) * (1.0 - u) * x1 + (1.0 - u) * t * x2
				+ t * u * x3 + (1.0 - t) * u * x4 - xtry;
			double dy = (1.0 - t) * (1.0 - u) * y1 + (1.0 - u) * t * y2
				+ t * u * y3 + (1.0 - t) * u * y4 - ytry;
			xtry = (xtry + lat - dx) / 2.0;
			ytry = (ytry + lon - dy) / 2.0;
		}
		return new double[]{xtry, ytry};
	}
	
	public static double[] convert2(double lat, double lon, Context context) {
		if(!tableInit2) initTable(context);
		
		double xtry = lat;
		double ytry = lon;
		for (int loop = 0; loop < 10; loop++) {	
			if(xtry < 72.0 || xtry > 137.9 || ytry < 10.0 || ytry > 54.9) return null;
			int i = (int) ((xtry - 72.0) * 10);	
			int j = (int) ((ytry - 10.0) * 10);
			
			double x1,y1,x2,y2,x3,y3,x4,y4;
			// Reads the same corner cells as convert, decoded from the delta tables.
			x1 = tableValue(0, i, j);
			y1 = tableValue(1, i, j);
			x2 = tableValue(0, i + 1, j);
			y2 = tableValue(1, i + 1, j);
			x3 = tableValue(0, i + 1, j + 1);
			y3 = tableValue(1, i + 1, j + 1);
			x4 = tableValue(0, i, j + 1);
			y4 = tableValue(1, i, j + 1);
			
			double t = (xtry - 72.0 - (0.1 * i)) * 10;
			double u = (ytry - 10.0 - (0.1 * j)) * 10;
			
			double dx = (1.0 - t) * (1.0 - u) * x1 + (1.0 - u) * t * x2
				+ t * u * x3 + (1.0 - t) * u * x4 - xtry;
			double dy = (1.0 - t) * (1.0 - u) * y1 + (1.0 - u) * t * y2
				+ t * u * y3 + (1.0 - t) * u * y4 - ytry;
			xtry = (xtry + lat - dx) / 2.0;
			ytry = (ytry + lon - dy) / 2.0;
		}
		return new double[]{xtry, ytry};
	}	
	
	/**
	 * Starts from column x's base and adds the signed byte steps of rows 0 to y-1, plus 10000 per
	 * step on axis 1, then scales by 1/100000. With y = 0 this gives the base alone, and each call
	 * costs y steps.
	 */
	public static double tableValue(int xy, int x, int y) {
		int result = ori[xy][x];
		for (int i=0; i<y; i++){
			result += dx[xy][i][x];
			if(xy == 1) result += 10000;
		}
		return  result/100000.0;
	}
}
