/*
 * Gives the security checks and the station messages a JDBC back end: each public method picks a
 * query constant from DAOConstants and passes it, with its arguments, to one of three helpers.
 * update returns a row count, getValue returns a single number and getMessages returns a MsgDTO
 * array. Every call opens its own connection from the database.properties settings and closes it
 * in a finally block, so calls share no connection. The only shared state is the static Properties
 * object, which is loaded on first use.
 */
package com.hm.dao;

import hm.akr.dto.MsgDTO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SecurityDAO implements ISecurityDAO, DAOConstants {

	/**
	 * Loaded once from the classpath and then reused by every instance; only the synchronized
	 * getter touches it.
	 */
	private static Properties settings;

	private static synchronized Properties getSettings() throws Exception {
		if (settings == null) {
			settings = new Properties();
			settings.load(SecurityDAO.class.getResourceAsStream("/database.properties"));
		}
		return settings;
	}

	private static Connection getConnection() throws Exception {
		Properties settings = getSettings();
		// The whole file goes to the driver as connection properties, so keys such as user and
		// password travel with the url key that selects the database.
		return DriverManager.getConnection(settings.getProperty("url"), settings);
	}

	private PreparedStatement prepare(Connection connection, String query, Object... params)
			throws SQLException {
		PreparedStatement statement = connection.prepareStatement(query);
		// JDBC parameters are 1-based, so params[0] fills the first placeholder and params[1] the
		// second.
		for (int i = 0; i < params.length; i++)
			statement.setObject(i + 1, params[i]);
		return statement;
	}

	private int update(String query, Object... params) throws Exception {
		Connection connection = getConnection();
		try {
			// executeUpdate gives the number of affected rows, which deleteMessage and
			// updateVersion turn into a boolean by testing for more than zero.
			return prepare(connection, query, params).executeUpdate();
		} catch (Exception exception) {
			throw exception;
		} finally {
			connection.close();
		}
	}

	// first column of the first row, -1 where no row matches
	private double getValue(String query, Object... params) throws Exception {
		Connection connection = getConnection();
		try {
			ResultSet rs = prepare(connection, query, params).executeQuery();
			// A SQL NULL in the first column comes back from getDouble as 0, not -1, so callers
			// cannot tell it apart from a stored zero.
			return rs.next() ? rs.getDouble(1) : -1;
		} catch (Exception exception) {
			throw exception;
		} finally {
			connection.close();
		}
	}

	private MsgDTO[] getMessages(String query, Object... params) throws Exception {
		Connection connection = getConnection();
		List<MsgDTO> messages = new ArrayList<MsgDTO>();
		try {
			ResultSet rs = prepare(connection, query, params).executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			// The label of the last column picks the row shape. A last column named exactly "cnt"
			// marks the count query, which fills only msg, msg_id, msg_read and cnt; any other
			// query must supply the date, stations, priority and filename columns.
			boolean count = meta.getColumnLabel(meta.getColumnCount()).equals("cnt");
			while (rs.next()) {
				MsgDTO dto = new MsgDTO();
				dto.msg = rs.getString(MESSAGE);
				dto.msg_id = rs.getInt(MESSAGE_ID);
				dto.msg_read = rs.getInt(MSG_READ);
				if (count) {
					dto.cnt = rs.getInt("cnt");
				} else {
					dto.msg_date = rs.getDate(MSG_DATE);
					dto.stations = rs.getString(STATIONS);
					dto.msg_priority = rs.getInt(MSG_PRIORITY);
					dto.msg_filename = rs.getString(MSG_FILENAME);
				}
				messages.add(dto);
			}
		} catch (Exception exception) {
			throw exception;
		} finally {
			connection.close();
		}
		// An empty result gives an empty array, never null.
		return messages.toArray(new MsgDTO[messages.size()]);
	}

	@Override
	public boolean insertMessage(String msg, String[] stations, int msg_priority, String msg_filename)
			throws Exception {
		Connection connection = getConnection();
		try {
			// The station placeholder starts as null and is overwritten for each station, so one
			// statement inserts one row per station: {"TST1","TST2"} gives two executeUpdate calls
			// and two rows. Under the default auto-commit, each row is committed on its own. An
			// empty array inserts nothing and still returns true.
			PreparedStatement statement = prepare(connection, INSERT_MESSAGE, msg, null, msg_priority, msg_filename);
			for (String station : stations) {
				statement.setString(2, station);
				statement.executeUpdate();
			}
			return true;
		} catch (Exception exception) {
			throw exception;
		} finally {
			connection.close();
		}
	}

	@Override
	public MsgDTO[] getMessage(String stationcode) throws Exception {
		return getMessages(SELECT_MESSAGE, stationcode);
	}

	@Override
	public MsgDTO[] getAllMessages() throws Exception {
		return getMessages(VIEW_MESSAGE);
	}

	@Override
	public boolean deleteMessage(String msg) throws Exception {
		return update(DELETE_QUERY, msg) > 0;
	}

	@Override
	public void updateDownloaded(int msg_id) throws Exception {
		update(UPDATE_READ, msg_id);
	}

	@Override
	public MsgDTO[] getMessageCount() throws Exception {
		return getMessages(GET_MESSAGE_COUNT);
	}

	@Override
	public int getMaxMsgId() throws Exception {
		// The double is truncated toward zero by the cast, so a stored 2.9 would come back as 2,
		// and the no-row -1 stays -1.
		return (int) getValue(MAX_MSG_ID);
	}

	@Override
	public float getClientRights(String macId, String stationCode) throws Exception {
		return (float) getValue(CLIENT_RIGHTS, macId, stationCode);
	}

	@Override
	public boolean updateVersion(String version, String stationCode, String macId) throws Exception {
		return update(UPDATE_VERSION, version, stationCode, macId) > 0;
	}

	@Override
	public int getAdminRights(String macId, String stationCode) throws Exception {
		return (int) getValue(ADMIN_RIGHTS, macId, stationCode);
	}

	@Override
	public int getEmailClientRights(String macId, String stationCode) throws Exception {
		return (int) getValue(EMAIL_CLIENT_RIGHTS, macId, stationCode);
	}
}
