package com.lin.im.core.dao.helper;

public class UpdateDbUser {

	/** SQL statements per upgrade step, indexed by version - 1 */
	public static final String[][] SQL = {
	};
}
