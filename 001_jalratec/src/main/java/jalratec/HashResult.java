package jalratec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * The data file holds two lines per entry, counted from 0: the name on line 2n and the URL on line
 * 2n+1.
 */
public class HashResult {

	File file = new File("Data/hashTable.dat");//path to the hashtable
	StringBuffer buffer = new StringBuffer();
	BufferedReader reader = null;
	/*
	 * Read the nth line from the file..
	 */
	private String readNth(int n) {
		String line = null;
		try {
			// The file is reopened on every call, so each lookup reads from the top.
			reader = new BufferedReader(new FileReader(file));
			for (int i = 0; i < n; i++) {
				reader.readLine();
			}
			line = reader.readLine();
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		} finally{
			try{
				if(reader != null)
					reader.close();
			}catch(IOException e){
				
			}
		}
		// Null if the file is missing, unreadable or shorter than the requested line.
		return line;
	}

	public String getURL(int number){
		// For example, entry 3 gives the name on line 6 and the URL on line 7.
		return readNth(number*2+1);
	}
	public String getName(int number){
		return readNth(number*2);
	}
}
