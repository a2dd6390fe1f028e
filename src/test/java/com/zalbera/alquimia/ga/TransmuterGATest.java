/*
 * Builds five in-memory paints, saves none of them, and gives each a share of 0.2 in one
 * Individual. It then calls the private showDropsList by reflection and records every line sent to
 * the observer's informationAppended, so the test can check both a paint's drop line and the
 * total.
 */
package com.zalbera.alquimia.ga;

import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Paint;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The drop count of the final report, read from the lines the observer receives.
 */
public class TransmuterGATest {

	@Test
	public void testDropsWhenEveryShareRoundsToZeroAtTwoDrops() throws Exception {
		Manufacturer manufacturer = new Manufacturer();
		manufacturer.setName("Linha");
		ArrayList<PaintGA> paints = new ArrayList<PaintGA>();
		// One value per paint; five shares of 0.2 sum to 1.
		Individual best = new Individual(5);
		for (int i = 0; i < 5; i++) {
			PaintGA paintGA = new PaintGA();
			paintGA.setPaint(new Paint(manufacturer, "Tinta " + i, 0, 0, 0, 0, false, false, false, false));
			paints.add(paintGA);
			best.set(i, 0.2);
		}
		final List<String> lines = new ArrayList<String>();
		TransmuterGA transmuterGA = new TransmuterGA();
		transmuterGA.setListPaints(paints);
		// Only informationAppended records anything; the other callbacks are left empty.
		transmuterGA.setObserver(new TransmuterGAObserver() {
			public void progressChanged(int status) {
			}

			public void informationAppended(String information) {
				lines.add(information);
			}

			public void jobDone() {
			}

			public void colorFound(CMYK cmyk) {
			}
		});

		// The method is private, so it needs getDeclaredMethod and setAccessible before invoke.
		Method showDropsList = TransmuterGA.class.getDeclaredMethod("showDropsList", Individual.class);
		showDropsList.setAccessible(true);
		showDropsList.invoke(transmuterGA, best);

		// At 2 drops every share rounds to 0; 3 drops give one drop of each paint.
		Assert.assertEquals("1 gotas de Tinta 0:Linha [NT] | Fator: 0.2", lines.get(2));
		// The last line is the total, five paints at one drop each.
		Assert.assertEquals("5 gotas no total", lines.get(lines.size() - 1));
	}
}
