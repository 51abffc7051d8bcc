/*
 * Defines the data-access contract that the session bean delegates to. It covers storing, listing,
 * deleting, marking and counting messages, and reading rights for a MAC and station pair. Client
 * rights come back as a float, while admin and email rights are ints. updateVersion reports its
 * result as a boolean.
 */
package com.hm.dao;

import hm.akr.dto.MsgDTO;

import java.sql.SQLException;

public interface ISecurityDAO {
	
	boolean insertMessage(String msg, String[] stations, int msg_priority, String msg_filename) throws Exception;
	MsgDTO[] getMessage(String stationcode) throws Exception;
	MsgDTO[] getAllMessages() throws Exception;
	boolean deleteMessage (String msg) throws Exception;
	void updateDownloaded(int msg_id) throws Exception;
	MsgDTO[] getMessageCount() throws Exception;
	int getMaxMsgId()  throws Exception;
	
	float getClientRights(String macId, String stationCode)
			throws SQLException, Exception;
	boolean updateVersion(String version, String stationCode, String macId) throws SQLException,
	Exception;
	
	int getAdminRights(String macId, String stationCode)
	
	throws SQLException, Exception;
	int getEmailClientRights(String macId, String stationCode)
			throws SQLException, Exception;
	
}
