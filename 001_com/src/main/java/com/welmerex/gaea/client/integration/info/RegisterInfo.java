/*
 * Holds a user's name, phone and ec value as public fields.
 */
package com.welmerex.gaea.client.integration.info;

public class RegisterInfo {
	public String username;
	public String phone;
	public String ec;
}
