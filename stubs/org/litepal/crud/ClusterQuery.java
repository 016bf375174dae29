// Stand-in for LitePal's ClusterQuery: the result of DataSupport.where(...), read with find(Class).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] conditions;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	/**
	 * The rows of modelClass's table that match the conditions, as new instances.
	 */
	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.find(modelClass, conditions);
	}
}
