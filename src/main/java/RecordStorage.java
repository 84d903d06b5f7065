/*
 * Saves and loads byte records in one named record store, which is opened and closed within each
 * call so no handle stays open between calls.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class RecordStorage {
	private RecordStore m_RS;// 记录存储器

	public String storeName;// 存储器名称

	public RecordStorage(String name) {
		this.storeName = name;
	}

	public final int saveRecord(int indexID, byte[] data) {
		int id = indexID;
		try {
			m_RS = RecordStore.openRecordStore(storeName, true);
			try {
				// getRecord only tests whether the id exists: an existing record is overwritten,
				// while a missing one is appended and its new id is returned instead of indexID.
				m_RS.getRecord(id);
				m_RS.setRecord(id, data, 0, data.length);
			} catch (InvalidRecordIDException e) {
				id = m_RS.addRecord(data, 0, data.length);
			} finally {
				m_RS.closeRecordStore();
			}
		} catch (Exception e) {

		}
		// If the store cannot be opened or written, the id passed in comes back unchanged.
		return id;
	}

	public final byte[] loadRecord(int id) {
		byte[] dataBuffer = null;
		try {
			m_RS = RecordStore.openRecordStore(storeName, false);
			try {
				dataBuffer = m_RS.getRecord(id);
			} finally {
				m_RS.closeRecordStore();
			}
		} catch (Exception e) {

		}
		// Null when the store does not exist or the record cannot be read.
		return dataBuffer;
	}
}
