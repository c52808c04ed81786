/*
 * Holds the game's lifetime counters and stores them in a private app file as one line of
 * comma-separated values ending in a period. SaveStats writes the ten fields in a fixed order.
 * LoadStats reads the file back and ParseInputBuffer assigns the fields in that same order, so the
 * two must change together. checkForStats lets a caller test for the file first. LoadStats creates
 * an empty file when none exists.
 */
package dh.live.zomwallpaper;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Stats {	
	private static final String PATH = "STATS.dat";
	private Context context;
	
	long kills = 0;
	long escaped = 0;
	long score = 0;
	double timePlayed = 0;
	
	long bombsUsed = 0;
	long tanksUsed = 0;
	long helisUsed = 0;
	long nukesUsed = 0;
	
	long civsTurned = 0;
	long civsEscaped = 0;
	
	/**
	 * Only checkForStats uses fullPath. Reads and writes open the file by name through the
	 * Context, which resolves to the same files directory.
	 */
	private String fullPath = PATH;
	
	
	public Stats(Context c){
		this.context = c;
		fullPath = context.getFilesDir().getPath() + "/" + PATH;
	}
	
	boolean checkForStats(){
		// Any exception is printed and leaves the result false.
		boolean exists = false;
		try {
			File stats = new File(fullPath);
			exists = stats.exists();
		} catch (Exception e){
			e.printStackTrace();
		}
		return exists;
	}
	
	void LoadStats() {
		try {
			// A single read of at most 1024 bytes. Unused bytes stay zero, so parsing ends at the
			// terminating period rather than at the end of the string.
			byte[] statsBuff = new byte[1024];
			FileInputStream fis = context.openFileInput(PATH);
			fis.read(statsBuff);
			fis.close();
			String stringBuffer = new String(statsBuff);
			ParseInputBuffer(stringBuffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is reported with a toast and created empty, so the next load goes
			// through the empty-record path below.
			Toast t = Toast.makeText(context, "No Config found. Creating....", Toast.LENGTH_SHORT);
			t.show();
			try {
				context.openFileOutput(PATH, Context.MODE_PRIVATE).close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			// An empty or cut-short file holds no whole record, so the counters keep their values.
			e.printStackTrace();
		}
	}
	
	public void SaveStats() {
		try {
			// Produces a record such as "12,3,150,3725.5,2,1,0,0,4,1." The decimal point inside
			// timePlayed is harmless because that field is cut at commas; only the last field ends
			// at the period.
			String statStringBuffer = kills+","+escaped+","+score+","+timePlayed+","+ 
									  bombsUsed+","+tanksUsed+","+helisUsed+","+nukesUsed+","+
									  civsTurned+","+civsEscaped+".";
			byte[] statsBuffer = statStringBuffer.getBytes();
			// MODE_PRIVATE replaces the whole file on each save.
			FileOutputStream fos = context.openFileOutput(PATH, Context.MODE_PRIVATE);
			fos.write(statsBuffer);
			fos.close();
		} catch (Exception e3){
			e3.printStackTrace();
			Toast nT = Toast.makeText(context, "Stats Save Failed!", Toast.LENGTH_SHORT);
			nT.show();
		}
	}
	
	public void ResetStats(){
		kills = 0;
		escaped = 0;
		score = 0;
		timePlayed = 0;
		bombsUsed = 0;
		tanksUsed = 0;
		helisUsed = 0;
		nukesUsed = 0;
		civsTurned = 0;
		civsEscaped = 0;
		
		// Saving right away keeps the file in step with the zeroed counters.
		SaveStats();
	}
	
	void ParseInputBuffer(String stringBuffer){
		int startIndex = 0;
		// Each field runs from startIndex to the next delimiter. For "12,3,..." kills becomes 12
		// and startIndex moves to 3. A missing delimiter makes indexOf return -1, so substring
		// throws, and LoadStats catches that.
		int commaIndex = stringBuffer.indexOf(",");
		kills = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		commaIndex = stringBuffer.indexOf(",", startIndex);
		escaped = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		commaIndex = stringBuffer.indexOf(",", startIndex);
		score = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		commaIndex = stringBuffer.indexOf(",", startIndex);
		timePlayed = Double.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		commaIndex = stringBuffer.indexOf(",", startIndex);
		bombsUsed = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		commaIndex = stringBuffer.indexOf(",", startIndex);
		tanksUsed = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		commaIndex = stringBuffer.indexOf(",", startIndex);
		helisUsed = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		commaIndex = stringBuffer.indexOf(",", startIndex);
		nukesUsed = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		commaIndex = stringBuffer.indexOf(",", startIndex);
		civsTurned = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
		startIndex = commaIndex + 1;
		// The last field is ended by the period rather than by a comma.
		commaIndex = stringBuffer.indexOf(".", startIndex);
		civsEscaped = Long.valueOf(stringBuffer.substring(startIndex, commaIndex));
	}
}
