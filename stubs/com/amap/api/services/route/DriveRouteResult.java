/** Stand-in for the search SDK's DriveRouteResult: the paths found for one query (own code, called members only). */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
