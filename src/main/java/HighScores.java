/*
 * Keeps a ten-entry high score table in a record store, one record per rank with ids 1 to 10, each
 * an int score followed by a UTF name. Every public call opens the store, reads or writes, then
 * closes it again, so the static handle is null between calls. An empty store is first seeded with
 * ten zero-score entries. insertScore keeps the table ordered from highest to lowest by shifting
 * lower entries down.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class HighScores
{

	private static RecordStore store = null;
	/**
	 * Rank count; record ids run from 1 to this value.
	 */
	private static int maxEntries = 10;

	public HighScores()
	{
	}

	private static void openStore() throws RecordStoreException
	{
		if(store == null)
		{
			store = RecordStore.openRecordStore("HighScores",true);
		}
		// A new store gets maxEntries copies of one zero-score record, so every rank can be read
		// and later setRecord calls find each id.
		if(store.getNumRecords() == 0)
		{
			String t;
			t ="AAA";
			int v=0; 
			byte[] bytes;
			try
			{
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeInt(v);
				dataStream.writeUTF(t);				
				bytes = byteStream.toByteArray();
				dataStream.close();
			}
			catch (IOException temp)
			{
				throw new RecordStoreException();
			}
			for(int i=0;i<maxEntries;i++)
			{
				store.addRecord(bytes,0,bytes.length);
			}
		}
	}

	private static void closeStore() throws RecordStoreException
	{
		if(store != null)
		{
			store.closeRecordStore();
			store = null;
		}
	}

	public static  int getScore(int id) throws RecordStoreException
	{
		// Only ids above the table are rejected here; an id below 1 makes getRecord throw, which
		// is caught, giving 0.
		if (id>maxEntries)
		{
			throw new IllegalArgumentException("HighScores.GetScore - invalid id: " + id);
		}
		int result=0;
		openStore();
		try
		{
			byte[] data = store.getRecord(id);
			if(data != null)
			{
				try
				{
					ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
					DataInputStream dataStream = new DataInputStream(byteStream);
					result= dataStream.readInt();
					dataStream.close();
				}
				catch (IOException temp)
				{
				}
			}
		}
		catch(RecordStoreException e)
		{
		}
		closeStore();
		return(result);
	}

	public static String getName(int id) throws RecordStoreException
	{
		if (id>maxEntries)
		{
			throw new IllegalArgumentException("HighScores.GetName - invalid id: " + id);
		}
		// Returned when the record cannot be read or decoded.
		String name="bad";
		openStore();
		try
		{
			byte[] data = store.getRecord(id);
			if(data != null)
			{
				try
				{
					ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
					DataInputStream dataStream = new DataInputStream(byteStream);
					dataStream.readInt();
					name= dataStream.readUTF();
					dataStream.close();
				}
				catch (IOException temp)
				{
				}
			}
		}
		catch(RecordStoreException e)
		{
		}
		closeStore();
		return(name);
	}

	public static int getTopScore() throws RecordStoreException
	{
		int result=0; 
		openStore();
		try
		{
			byte[] data = store.getRecord(1);
			if(data != null)
			{
				try
				{
					ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
					DataInputStream dataStream = new DataInputStream(byteStream);
					result= dataStream.readInt();
					dataStream.close();
				}
				catch (IOException temp)
				{
				}
			}
		}
		catch(RecordStoreException e)
		{
		}
		closeStore();
		return(result);
	}

	public static void insertScore(int NewValue, String NewName) throws RecordStoreException
	{
		int oldScore;
		int hsStore;

		openStore();
		hsStore=0;
		try
		{
			// Counts in hsStore the leading entries strictly higher than the new score; setting i
			// to maxEntries ends the scan at the first entry that is not. Example: scores 50, 40,
			// 30 and a new 35 give hsStore 2, and a tie lands above the existing entry.
			for(int i=1;i<maxEntries+1;i++)
			{
				byte[] data = store.getRecord(i);
				if(data != null)
				{
					try
					{
						ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
						DataInputStream dataStream = new DataInputStream(byteStream);
						oldScore= dataStream.readInt();
						dataStream.close();
						if(oldScore>NewValue)
						{
							hsStore=i;
						}
						else
						{
							i=maxEntries;
						}
					}
					catch (IOException temp)
					{
					}
				}
			}
			// Moves ranks hsStore+1 to 9 down one place, overwriting rank 10 and dropping the
			// lowest score; in the example records 3 to 9 move to 4 to 10.
			for(int i=maxEntries;i>hsStore+1;i--)
			{
				byte[] bytes = store.getRecord(i-1);
				store.setRecord(i,bytes,0,bytes.length);
			}
			try
			{
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeInt(NewValue);
				dataStream.writeUTF(NewName);
				byte[] bytes = byteStream.toByteArray();
				dataStream.close();
				// When all ten scores are higher, hsStore is 10 and id 11 lies outside the store,
				// so the exception is swallowed and nothing is saved.
				store.setRecord(hsStore+1, bytes, 0, bytes.length);
			}
			catch (Exception temp)
			{
			}
		}
		catch(RecordStoreException e)
		{
		}

		closeStore();
	}

	public static int getMaxEntries()
	{
		return(maxEntries);
	}

}
