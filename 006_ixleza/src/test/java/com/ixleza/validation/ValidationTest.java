package com.ixleza.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValidationTest {

	@Test
	void problemsAreCollectedAndRepaired() { // FND-14
		final List<String> fixed = new ArrayList<String>();
		RepairContext context = new RepairContext() {
		};
		Problem<List<String>, RepairContext> problem = new Problem<List<String>, RepairContext>(fixed, "empty",
				"no entries", "minor", context, new ReparationMechanism<List<String>, RepairContext>() {
					public void task(Problem<List<String>, RepairContext> p, RepairContext c) {
						p.getSource().add(p.getName());
					}
				});
		ProblemList list = new ProblemList();
		list.add(problem);
		assertSame(problem, new ProblemEvent(this, list.get(0)).getProblem());
		problem.repair();
		assertEquals(List.of("empty"), fixed);
	}
}
