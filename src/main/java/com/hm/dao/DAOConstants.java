/*
 * Holds column names and SQL text for the security DAO. The mac_info queries check or read rights
 * for a MAC and station pair, and the message_info queries store, list, delete, mark read and
 * count messages. The '?' placeholders are JDBC parameters, bound in the order they appear.
 */
package com.hm.dao;

public interface DAOConstants {
	// Security
	String MAC_ID = "mac_id";
	String STATION_CODE = "station_code";
	String MESSAGE = "msg";
	String MESSAGE_ID = "msg_id";
	String MSG_DATE = "msg_date";
	String MSG_PRIORITY ="msg_priority";
	String MSG_FILENAME= "msg_filename";
	String MSG_READ= "msg_read";
	String STATIONS= "stations";
	String DATE= "date";
	String RIGHTS="admin_rights";
	
	// Security
	String CHECK_MAC_INFO = "SELECT * FROM mac_info WHERE mac_id = ? and station_code = ? ";
    /**
     * Matches admin_rights 1, 2 or 3. CHECK_ADMIN_HEAD narrows this to 2 or 3, and
     * CHECK_ADMIN_HEAD_EXCEPTSTATIONARY to 3 alone.
     */
    String CHECK_ADMIN ="SELECT * FROM mac_info WHERE mac_id = ? and station_code = ?and (admin_rights= 1 or admin_rights= 2 or admin_rights=3)";
    String CHECK_ADMIN_HEAD_EXCEPTSTATIONARY ="SELECT * FROM mac_info WHERE mac_id = ? and station_code = ?and (admin_rights=3)";
    String CHECK_ADMIN_HEAD ="SELECT * FROM mac_info WHERE mac_id = ? and station_code = ?and (admin_rights= 2 or admin_rights= 3)";
	String UPDATE_VERSION = "UPDATE mac_info set version_id=? WHERE station_code = ? and mac_id = ?";
	String SERVER_DATE = "Select curdate() as date";
	/**
	 * The database's curdate() sets msg_date, so the four parameters are msg, stations,
	 * msg_priority and msg_filename, in that order.
	 */
	String INSERT_MESSAGE = "INSERT into message_info(msg,msg_date,stations,msg_priority,msg_filename) values(?,curdate(),?,?,?)";
	/**
	 * Stations are compared with LIKE, so the bound value acts as a pattern; without wildcards it
	 * matches only an identical stations value.
	 */
	String SELECT_MESSAGE = "SELECT msg, msg_date, stations, msg_priority, msg_id, msg_filename, msg_read from message_info where stations like ? order by msg_id desc";
	String VIEW_MESSAGE = "SELECT * FROM message_info order by msg_id desc";
	/**
	 * Deletes by message text, so every row with that exact text goes.
	 */
	String DELETE_QUERY = "DELETE from message_info where msg = ? ";
	String UPDATE_READ = "UPDATE message_info SET msg_read = 1 where msg_id = ? ";
	/**
	 * Gives one row per distinct text and read flag, with the highest msg_id in the group and the
	 * number of rows in cnt.
	 */
	String GET_MESSAGE_COUNT = "SELECT max(msg_id) as msg_id,msg,msg_read,count(*) as cnt FROM message_info group by msg,msg_read order by msg_id desc";
	/**
	 * max() yields NULL when message_info has no rows.
	 */
	String MAX_MSG_ID = "SELECT max(msg_id) FROM message_info";
	String CLIENT_RIGHTS = "SELECT client_rights from mac_info WHERE mac_id = ? and station_code = ?";
	String ADMIN_RIGHTS = "SELECT admin_rights from mac_info WHERE mac_id = ? and station_code = ?";
	String EMAIL_CLIENT_RIGHTS="SELECT email_client_rights from mac_info WHERE mac_id = ? and station_code = ?";
}
