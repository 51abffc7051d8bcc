/*
 * Exposes remote security checks and a station message board as a stateless session bean. Each
 * call builds a fresh SecurityDAO, delegates to it and rethrows any exception unchanged, so the
 * bean keeps no state between calls and its methods can be called in any order. The three rights
 * lookups share one pattern: they cut an optional "|suffix" off the version string, accept only
 * one exact version each, and remove '-' and ':' from the MAC address before querying.
 * getServerDate alone uses only the server's clock and never touches the DAO.
 */
package com.hm.bean.security.ejb;

import com.hm.dao.ISecurityDAO;
import com.hm.dao.SecurityDAO;

import hm.akr.dto.MsgDTO;
import hm.akr.interfaces.Security;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(Security.class)
public class SecurityBean implements Security {

	private static final long serialVersionUID = 1L;

	@Override
	public float getClientDetails(String macId, String stationCode,String version)
			throws Exception {

		ISecurityDAO dao = new SecurityDAO();
		float rights = -1;
		String update=null;
		// Splits at the first '|': "2.72|true" gives version "2.72" and update "true", while
		// "2.72|a|b" gives update "a|b". A null version throws NullPointerException here, before
		// the try block.
		if(version.contains("|"))
		{int index=version.indexOf("|");
		update=version.substring(index+1);
		version=version.substring(0,index);
		System.out.println("Update"+update);}

		System.out.println("version===>" + version + " | " + stationCode);
		try {
			// Only the exact string "2.72" passes. Any other version, including "2.72 " with a
			// trailing space, ends in a plain Exception with no message.
			if (version.equals("2.72")) {
				// Removing separators makes "00-1A-2B" and "00:1A:2B" both reach the query as
				// "001A2B".
				macId = macId.replace("-", "");
				macId = macId.replace(":", "");
				rights = dao.getClientRights(macId, stationCode);
				// The stored version is updated only when the suffix equals "true" in any letter
				// case, and only after the rights lookup has succeeded. The boolean that
				// updateVersion returns is not used.
				if(update!=null && update.equalsIgnoreCase("true"))
				{
					System.out.println("Update"+update);
					dao.updateVersion(version, stationCode, macId);
				}
			} else
				throw new Exception();

			return rights;
		} catch (Exception exception) {
			// Rethrowing the same object keeps the DAO's original exception type and stack for the
			// remote caller.
			throw exception;
		}
	}

	@Override
	public boolean insertMessage(String msg, String[] stations, int msg_priority, String filename)
			throws Exception {

		ISecurityDAO dao = new SecurityDAO();
		boolean valid = false;
		try {
			valid = dao.insertMessage(msg, stations, msg_priority, filename);
		} catch (Exception exception) {
			throw exception;
		}
		return valid;
	}

	@Override
	public MsgDTO[] getMessage(String stationcode) throws Exception {
		ISecurityDAO dao = new SecurityDAO();
		MsgDTO[] msg = null;

		try {
			msg = dao.getMessage(stationcode);
		} catch (Exception exception) {
			throw exception;
		}
		return msg;

	}

	@Override
	public MsgDTO[] getAllMessages() throws Exception {

		ISecurityDAO dao = new SecurityDAO();
		MsgDTO[] msg = null;

		try {
			msg = dao.getAllMessages();
		} catch (Exception exception) {
			throw exception;
		}
		return msg;
	}

	@Override
	public boolean deleteMessage(String msg) throws Exception {
		ISecurityDAO dao = new SecurityDAO();
		boolean deleted = false;

		try {
			deleted = dao.deleteMessage(msg);
		} catch (Exception exception) {
			throw exception;
		}

		return deleted;
	}

	@Override
	public void updateDownloaded(int msg_id) throws Exception {
		ISecurityDAO dao = new SecurityDAO();

		try {
			dao.updateDownloaded(msg_id);
		} catch (Exception exception) {
			throw exception;
		}

	}

	@Override
	public MsgDTO[] getMessageCount() throws Exception {
		ISecurityDAO dao = new SecurityDAO();
		MsgDTO[] msg = null;

		try {
			msg = dao.getMessageCount();
		} catch (Exception exception) {
			throw exception;
		}
		return msg;
	}

	@Override
	public String getServerDate() throws Exception {
		String date = null;

		try {
			Date serverDate = new Date();
			// Formats in the JVM's default time zone with two-digit day and month, a four-digit
			// year and a 24-hour clock. A new formatter is made per call, so no SimpleDateFormat
			// instance is shared between threads.
			DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			date = dateFormat.format(serverDate);
			System.out.println("date--->" + date);
		} catch (Exception exception) {
			throw exception;
		}
		return date;
	}

	@Override
	public int getMaxMsgId() throws Exception {
		ISecurityDAO dao = new SecurityDAO();
		int msgId = 0;
		try {
			msgId = dao.getMaxMsgId();
		} catch (Exception exception) {
			throw exception;
		}
		return msgId;
	}

	@Override
	public int getAdminDetails(String macId, String stationCode, String version)
			throws RemoteException, Exception {

		ISecurityDAO dao = new SecurityDAO();
		int rights = -1;
		// Any "|suffix" is discarded here; unlike getClientDetails, this method never updates the
		// stored version.
		if(version.contains("|"))
		{int index=version.indexOf("|");
		version=version.substring(0,index);}

		System.out.println("version===>" + version + " | " + stationCode);
		try {
			// Admin callers must send exactly "2.35"; every other value throws.
			if (version.equals("2.35")) {
				macId = macId.replace("-", "");
				macId = macId.replace(":", "");
				rights = dao.getAdminRights(macId, stationCode);
			} else
				throw new Exception();
		} catch (Exception exception) {
			throw exception;
		}

		return rights;
	}


	@Override
	public int getEmailClientDetails(String macId, String stationCode,
			String version) throws RemoteException, Exception {
		ISecurityDAO dao = new SecurityDAO();
		int rights = -1;
		// As in getAdminDetails, the suffix is dropped and no version update takes place.
		if(version.contains("|"))
		{int index=version.indexOf("|");
		version=version.substring(0,index);}

		System.out.println("version===>" + version + " | " + stationCode);
		try {
			// Email clients must send exactly "2.10"; the result is an int, like admin rights,
			// whereas client rights are a float.
			if (version.equals("2.10")) {
				macId = macId.replace("-", "");
				macId = macId.replace(":", "");
				rights = dao.getEmailClientRights(macId, stationCode);
			} else
				throw new Exception();
		} catch (Exception exception) {
			throw exception;
		}

		return rights;

	}

}
