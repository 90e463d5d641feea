/*
 * Keeps integer slots in a record store, with one record per value. The constructor opens or seeds
 * the store and loads every value. setValue marks a slot dirty, and save writes only the dirty
 * slots before clearing every flag. close saves before it releases the store.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStorage{
	private static final String storeName = "data1";

	public static final int FIRST_SLOT = 0;
	public static final int SLOT_COUNT = 6;
	
	private static final int slotLimit = 6;

	private String [] names = new String[0];
	public int [] values = new int[SLOT_COUNT];
	private boolean [] dirty;

	private RecordStore store = null;

	public RecordStorage() {
		try{
			store = RecordStore.openRecordStore(storeName, true);

			// A store with fewer than six records gets seven more records, each holding the text
			// "0".
			if((store.getNumRecords()) < slotLimit){
				byte[] tmp = {'0'};

				for(int i=0; i<=slotLimit; i++){
					store.addRecord(tmp, 0, tmp.length);
				}
			}
		} catch (Exception e){

		}

		// Record ids start at 1, so values[0] is read from record 1 and values[5] from record 6.
		int slot = 1;

		for(int i=0; i<names.length; i++){
			names[i] = readRecord(slot++);
		}

		for(int i=0; i<values.length; i++){
			values[i] = readInt(slot++);
		}

		dirty = new boolean[slotLimit];
		for(int i=0; i<dirty.length; i++){
			dirty[i] = false;
		}
	}

	public void setName(int index, String text){
		names[index] = text;
		dirty[index] = true;
	}

	public void setValue(int index, int value){
		values[index] = value;
		// With names empty, the dirty index equals the value index.
		dirty[names.length + index] = true;
	}
	
	private void writeRecord(int slot, String record){
		byte[] tmp = record.getBytes();

		try{
			store.setRecord(slot, tmp, 0, tmp.length);
		} catch (RecordStoreException e){

		}
	}

	private String readRecord(int slot){
		try {
			String data = "";
			byte[] tmp = store.getRecord(slot);

			// A record with no data reads as "0", which parses to 0.
			if(tmp == null){ 
				return "0"; 
			}
			for(int i=0; i<tmp.length; i++){
				data += (char)tmp[i];
			}

			return data;
		} catch (RecordStoreException e){

		}

		return null;
	}

	int readInt(int slot){
		return parseInt(readRecord(slot));
	}

	/**
	 * Converts ASCII digits by subtracting 48; for "-42", sign is 1, data becomes 4 and then 42,
	 * and the method returns -42.
	 */
	private int parseInt(String str){
		if(null == str){ return 0; }	

		int data = 0;
		int sign = str.startsWith("-") ? 1 : 0;
		for(int i=sign; i<str.length(); i++){
			data = data*10+(str.charAt(i)-48);
		}

		return sign == 1 ? -data : data;
	}

	public void save() {
		int slot = FIRST_SLOT;

		for(int i=0; i<names.length; i++){
			// slot is incremented before writeRecord, so dirty flag i is written to record i + 1,
			// the same record the constructor read from.
			if(dirty[slot++]){
				writeRecord(slot, names[i]);
			}
		}

		for(int i=0; i<values.length; i++){
			if(dirty[slot++]){
				// Stores the value as its decimal text, which parseInt reads back.
				writeRecord(slot, ("").concat(""+values[i]));
			}
		}

		for(int i=0; i<slotLimit; i++){
			dirty[i] = false;
		}
	}

	public void close() {
		// Saving comes first, while the store is still open.
		save();
		if(store == null) { return; }

		try{
			store.closeRecordStore();
			store = null;
			System.gc();	
		} catch(Exception e){

		}
	}

	public static void deleteStore(String name){
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e){

		}
	}
}
