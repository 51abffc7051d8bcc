package hm.akr.dto;

import java.io.Serializable;
import java.util.Date;

// one row of message_info; cnt is the number of rows of the message count
public class MsgDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msg;
	public Date msg_date;
	public String stations;
	public int msg_priority;
	public int msg_id;
	public String msg_filename;
	public int msg_read;
	/**
	 * Set only by count queries, which leave msg_date, stations, priority and filename unset.
	 */
	public int cnt;
}
