CREATE DATABASE IF NOT EXISTS security;
USE security;

CREATE TABLE IF NOT EXISTS mac_info (
	mac_id VARCHAR(20) NOT NULL,
	station_code VARCHAR(20) NOT NULL,
	client_rights FLOAT,
	admin_rights INT,
	email_client_rights INT,
	version_id VARCHAR(10),
	PRIMARY KEY (mac_id, station_code)
);

CREATE TABLE IF NOT EXISTS message_info (
	msg_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	msg VARCHAR(1000),
	msg_date DATE,
	stations VARCHAR(20),
	msg_priority INT,
	msg_filename VARCHAR(255),
	msg_read INT NOT NULL DEFAULT 0
);
