/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

public class MKRoute {
	private final MKStep[] steps;

	public MKRoute(MKStep... steps) {
		this.steps = steps;
	}

	public int getNumSteps() {
		return steps.length;
	}

	public MKStep getStep(int index) {
		return steps[index];
	}
}
