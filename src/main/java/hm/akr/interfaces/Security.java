/*
 * Defines the remote business interface that the security session bean implements for clients. The
 * three rights methods take the raw MAC address, station code and version string, and the
 * implementation validates the version. updateDownloaded and getMessageCount declare only
 * Exception, and the other methods also declare RemoteException.
 */
package hm.akr.interfaces;

import hm.akr.dto.MsgDTO;

import java.rmi.RemoteException;

public interface Security {
	
	float getClientDetails(String macId ,String stationCode, String version) throws RemoteException,Exception;
	boolean insertMessage(String message, String[] stations, int msg_priority, String filename) throws RemoteException,Exception;
	MsgDTO[] getMessage(String stationcode) throws RemoteException,Exception;
	MsgDTO[] getAllMessages() throws RemoteException,Exception;
	boolean deleteMessage (String msg) throws RemoteException,Exception;
	void updateDownloaded(int msg_id)throws Exception;
	MsgDTO[] getMessageCount()throws Exception;
	String getServerDate()throws RemoteException,Exception;
	int getMaxMsgId()  throws RemoteException,Exception;
	int getAdminDetails(String macId ,String stationCode, String version) throws RemoteException, Exception;
	int getEmailClientDetails(String macId, String stationCode, String version)
			throws RemoteException, Exception;
	
}
