/*
 * Stores one on/off setting as a single byte in record 1 of a record store, opening and closing
 * the store around each read or write. On any failure isEnabled returns false, and setEnabled
 * ignores failures.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class Settings
{
	/**
	 * The first byte marks enabled and the second disabled; a new store is seeded with the first.
	 */
	private final static byte[] flagData =
	{ 84, 70 };

	private static RecordStore store = null;

	private Settings()
	{
	}

	private static void openStore() throws RecordStoreException
	{ 
		if (store == null)
		{
			store = RecordStore.openRecordStore("Settings", true);
		}
		if (store.getNumRecords() == 0)
		{
			store.addRecord(flagData, 0, 1);
		}
	}

	private static void closeStore() throws RecordStoreException
	{
		if (store != null)
		{
			store.closeRecordStore();
			store = null;
		}
	}

	static boolean isEnabled()
	{
		boolean ret;
		try
		{
			ret = readFlag(1);
		}
		catch (Exception e)
		{
			return false;
		}
		return ret;
	}

	static void setEnabled(boolean aFlag)
	{
		try
		{
			writeFlag(1, aFlag);
		}
		catch (Exception e)
		{
		}
	}

	private static void writeFlag(int aId, boolean aFlag)
			throws RecordStoreException
	{
		openStore();
		if (aId != 1)
		{
			throw new IllegalArgumentException("Settings.set - invalid id: "
					+ aId);
		}

		if (aFlag)
		{
			store.setRecord(aId, flagData, 0, 1);
		}
		else
		{
			store.setRecord(aId, flagData, 1, 1);
		}

		closeStore();
	}

	private static boolean readFlag(int aId) throws RecordStoreException
	{
		openStore();
		if (aId != 1)
		{
			closeStore();
			throw new IllegalArgumentException("Settings.get - invalid id: "
					+ aId);
		}
		boolean result = false;
		byte[] data = store.getRecord(aId);
		if (data != null && data.length == 1)
		{
			// Any stored byte other than the first marker, or a record of another length, reads as
			// disabled.
			result = data[0] == flagData[0];
		}
		closeStore();
		return result; 
	}
}
