// Makes the asset data/oridx.oos that MarToWgs84.convert2 reads (not part of the build):
//   java 001_com/tools/OridxTable.java 001_com/src/main/assets/data/oridx.oos
// A serialized Object[]{int[2][660] ori, byte[2][450][660] dx}: for the grid point
// (longitude 72.0 + 0.1 i, latitude 10.0 + 0.1 j) its GCJ-02 longitude (0) and latitude (1) in
// 1/100000 degree, from the published WGS-84 to GCJ-02 offset formula; ori holds row j = 0, dx
// each next row's change (less the 10000 of the 0.1 degree step for the latitude).
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class OridxTable {

	public static void main(String[] args) throws Exception {
		int[][] ori = new int[2][660];
		byte[][][] dx = new byte[2][450][660];
		for (int i = 0; i < 660; i++) {
			long[] last = null;
			for (int j = 0; j <= 450; j++) {
				long[] v = gcj((720 + i) / 10.0, (100 + j) / 10.0);
				if (j == 0) {
					ori[0][i] = (int) v[0];
					ori[1][i] = (int) v[1];
				} else {
					dx[0][j - 1][i] = step(v[0] - last[0]);
					dx[1][j - 1][i] = step(v[1] - last[1] - 10000);
				}
				last = v;
			}
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[0]));
		out.writeObject(new Object[] { ori, dx });
		out.close();
	}

	static byte step(long d) {
		if (d != (byte) d) throw new IllegalStateException("step " + d + " is past a byte");
		return (byte) d;
	}

	/** GCJ-02 of a WGS-84 point, in 1/100000 degree: {longitude, latitude}. */
	static long[] gcj(double lon, double lat) {
		if (lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
			double x = lon - 105.0, y = lat - 35.0, pi = Math.PI;
			double a = 6378245.0, ee = 0.00669342162296594323;
			double both = (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
			double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + both
					+ (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0
					+ (160.0 * Math.sin(y / 12.0 * pi) + 320.0 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
			double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + both
					+ (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0
					+ (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
			double radLat = Math.toRadians(lat);
			double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
			lat += dLat * 180.0 / ((a * (1 - ee)) / (magic * Math.sqrt(magic)) * pi);
			lon += dLon * 180.0 / (a / Math.sqrt(magic) * Math.cos(radLat) * pi);
		}
		return new long[] { Math.round(lon * 100000), Math.round(lat * 100000) };
	}
}
