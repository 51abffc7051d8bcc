/*
 * Drives the Security bean end to end against the same database the DAO reads. Each test starts
 * from a single mac_info row for station TST and removes every TST row afterwards. The sql helper
 * writes and reads these rows directly, bypassing the bean, so the assertions can check what the
 * bean stored. Most tests call a bean in an embedded container that is created once per class. The
 * last test starts a separate server with Maven and reaches it over the ejbd port. All test
 * stations begin with TST, so the LIKE 'TST%' cleanup catches their messages.
 */
package com.hm.bean.security.ejb;

import static org.junit.Assert.*;

import hm.akr.dto.MsgDTO;
import hm.akr.interfaces.Security;

import java.io.File;
import java.sql.*;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.*;

// Each call through the bean in embedded OpenEJB, then through the README's start command.
public class SecurityBeanTest {

	/**
	 * Bare hex form. Other tests pass the same address with dashes or colons and expect the same
	 * rights, so the bean has to match all three forms.
	 */
	private static final String MAC = "0A0B0C0D0E0F";
	/**
	 * Reads the stored client version of the test row; it stays NULL until a check asks for it to
	 * be stored.
	 */
	private static final String VERSION = "SELECT version_id FROM mac_info WHERE station_code = 'TST'";
	private static final String[] STATIONS = { "TST1", "TST2" };

	private static EJBContainer container;
	private static Security security;

	@BeforeClass
	public static void start() throws Exception {
		container = EJBContainer.createEJBContainer();
		// The local factory resolves names inside the embedded container. lookup sets the ejbd URL
		// as well, because the remote test shares this method.
		security = lookup("org.apache.openejb.core.LocalInitialContextFactory");
	}

	@AfterClass
	public static void stop() {
		container.close();
	}

	private static Security lookup(String factory) throws Exception {
		Properties properties = new Properties();
		properties.put(Context.INITIAL_CONTEXT_FACTORY, factory);
		properties.put(Context.PROVIDER_URL, "ejbd://127.0.0.1:4201");
		return (Security) new InitialContext(properties).lookup("SecurityBeanRemote");
	}

	// runs a statement on the bean's database, giving the first value a query returns
	private static String sql(String query) throws Exception {
		Properties settings = new Properties();
		settings.load(SecurityBeanTest.class.getResourceAsStream("/database.properties"));
		Connection connection = DriverManager.getConnection(settings.getProperty("url"), settings);
		try {
			Statement statement = connection.createStatement();
			// execute returns true only when the statement produced a result set, so INSERT and
			// DELETE statements make the method return null.
			ResultSet rs = statement.execute(query) ? statement.getResultSet() : null;
			return rs != null && rs.next() ? rs.getString(1) : null;
		} finally {
			connection.close();
		}
	}

	@Before
	public void register() throws Exception {
		// Cleaning first removes rows left behind by an aborted run, which would otherwise make
		// this insert clash or make counts wrong.
		clean();
		// The column order is MAC, station, client rights 1.5, admin rights 2, email rights 3 and
		// a NULL version; the tests below expect exactly these three rights back.
		sql("INSERT INTO mac_info VALUES ('" + MAC + "', 'TST', 1.5, 2, 3, NULL)");
	}

	@After
	public void clean() throws Exception {
		sql("DELETE FROM mac_info WHERE station_code = 'TST'");
		sql("DELETE FROM message_info WHERE stations LIKE 'TST%'");
	}

	@Test
	public void clientCheckGivesRightsAndStoresVersionOnlyOnUpdate() throws Exception {
		// A version without "|true" still returns the rights but stores nothing, while "2.72|true"
		// stores "2.72".
		assertEquals(1.5f, security.getClientDetails("0A-0B-0C-0D-0E-0F", "TST", "2.72"), 0);
		assertNull(sql(VERSION));
		assertEquals(1.5f, security.getClientDetails(MAC, "TST", "2.72|true"), 0);
		assertEquals("2.72", sql(VERSION));
	}

	@Test
	public void adminCheck() throws Exception {
		assertEquals(2, security.getAdminDetails("0A:0B:0C:0D:0E:0F", "TST", "2.35"));
	}

	@Test
	public void emailClientCheck() throws Exception {
		assertEquals(3, security.getEmailClientDetails(MAC, "TST", "2.10|true"));
	}

	@Test
	public void checksRefuseOtherVersionsAndUnregisteredMacs() throws Exception {
		// Each check accepts only its own version: client 2.72, admin 2.35, email client 2.10. A
		// refused client check leaves the version unstored. An unknown MAC is not an error; it
		// gets -1, the DAO's no-row result.
		assertThrows(Exception.class, () -> security.getClientDetails(MAC, "TST", "2.71|true"));
		assertNull(sql(VERSION));
		assertThrows(Exception.class, () -> security.getAdminDetails(MAC, "TST", "2.72"));
		assertThrows(Exception.class, () -> security.getEmailClientDetails(MAC, "TST", "2.35"));
		assertEquals(-1, security.getAdminDetails("FFFFFFFFFFFF", "TST", "2.35"));
	}

	@Test
	public void postedMessageIsReadBackPerStation() throws Exception {
		assertTrue(security.insertMessage("test notice", STATIONS, 2, "notice.txt"));
		MsgDTO[] messages = security.getMessage("TST2");
		// One row per station, so TST2 sees only its own copy, whose stations field holds that
		// single code.
		assertEquals(1, messages.length);
		assertEquals("test notice", messages[0].msg);
		assertEquals("TST2", messages[0].stations);
		assertEquals(2, messages[0].msg_priority);
		assertEquals("notice.txt", messages[0].msg_filename);
		assertNotNull(messages[0].msg_date);
		assertEquals(1, security.getMessage("TST1").length);
	}

	@Test
	public void allMessagesComeNewestFirst() throws Exception {
		security.insertMessage("test first", STATIONS, 1, null);
		security.insertMessage("test second", STATIONS, 1, null);
		// Two inserts for two stations give four rows, newest first: index 0 is a "test second"
		// copy and index 3 a "test first" copy, provided no newer rows exist outside the test.
		assertEquals("test second", security.getAllMessages()[0].msg);
		assertEquals("test first", security.getAllMessages()[3].msg);
	}

	@Test
	public void deleteRemovesMessageFromEveryStationOnce() throws Exception {
		security.insertMessage("test gone", STATIONS, 1, null);
		assertTrue(security.deleteMessage("test gone"));
		// Deleting by text removes the copies for both stations, so the second delete matches no
		// rows and returns false.
		assertEquals(0, security.getMessage("TST1").length + security.getMessage("TST2").length);
		assertFalse(security.deleteMessage("test gone"));
	}

	@Test
	public void downloadedMessageIsMarkedRead() throws Exception {
		security.insertMessage("test read", STATIONS, 1, null);
		assertEquals(0, security.getMessage("TST1")[0].msg_read);
		// msg_id identifies one station's row, so only the TST1 copy turns read and the TST2 copy
		// stays 0.
		security.updateDownloaded(security.getMessage("TST1")[0].msg_id);
		assertEquals(1, security.getMessage("TST1")[0].msg_read);
		assertEquals(0, security.getMessage("TST2")[0].msg_read);
	}

	@Test
	public void messageCountCountsStationsPerReadFlag() throws Exception {
		// With three stations and one marked read, the rows group by message and read flag into
		// counts of 2 unread and 1 read, printed as {0=2, 1=1}.
		security.insertMessage("test count", new String[] { "TST1", "TST2", "TST3" }, 1, null);
		security.updateDownloaded(security.getMessage("TST1")[0].msg_id);
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (MsgDTO message : security.getMessageCount())
			if (message.msg.equals("test count"))
				counts.put(message.msg_read, message.cnt);
		assertEquals("{0=2, 1=1}", counts.toString());
		// The first count row carrying the highest id shows the count query lists the latest
		// message first.
		assertEquals(security.getMaxMsgId(), security.getMessageCount()[0].msg_id);
	}

	@Test
	public void serverDateIsNow() throws Exception {
		// The bean returns its date as dd-MM-yyyy HH:mm:ss text; a minute of slack covers the call
		// and clock skew.
		long date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(security.getServerDate()).getTime();
		assertTrue(Math.abs(date - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void maxMsgIdIsTheLatestMessage() throws Exception {
		security.insertMessage("test last", STATIONS, 1, null);
		assertEquals(security.getAllMessages()[0].msg_id, security.getMaxMsgId());
	}

	@Test
	public void readmeStartServesRemoteStations() throws Exception {
		// Runs the start command as a child process, with its combined output written to
		// target/server.log.
		Process server = new ProcessBuilder("mvn", "-q", "compile", "exec:java").redirectErrorStream(true)
				.redirectOutput(new File("target/server.log")).start();
		try {
			Security remote = null;
			// Retries the lookup once a second while the server starts, and rethrows after about
			// two minutes.
			for (int i = 0; remote == null; i++) {
				try {
					remote = lookup("org.apache.openejb.client.RemoteInitialContextFactory");
				} catch (Exception exception) {
					if (i == 120)
						throw exception;
					Thread.sleep(1000);
				}
			}
			// The lambda below needs an effectively final variable, which remote is not.
			Security station = remote;
			assertEquals(1.5f, station.getClientDetails(MAC, "TST", "2.72"), 0);
			assertThrows(Exception.class, () -> station.getClientDetails(MAC, "TST", "2.35"));
			assertTrue(station.insertMessage("test remote", STATIONS, 1, null));
			assertEquals("test remote", station.getMessage("TST2")[0].msg);
			// Checks that the server did not exit after serving the calls.
			assertTrue(server.isAlive());
		} finally {
			// Waiting after destroy lets the process end, so its port is free before the next run.
			server.destroy();
			server.waitFor();
		}
	}
}
