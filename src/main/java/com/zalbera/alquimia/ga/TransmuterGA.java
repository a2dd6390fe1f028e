package com.zalbera.alquimia.ga;

import com.zalbera.alquimia.entity.Mixture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class TransmuterGA {

	// Population properties

	/**
	 * Parâmetro tamanho da população
	 */
	public static final int POPULATION_SIZE = 18;

	/**
	 * Quantidade de indivíduos imigrantes inseridos a cada geração
	 */
	public static final int FOREIGN_QUANTITY = 6;

	/**
	 * Kept across calls to transmute, so the 100 ms display throttle carries over between runs.
	 */
	private Date _lastPresentation = null;

	// Process of transmutation
	/**
	 * Parâmetro quantidade máxima de iteraçoes do algoritmo genético
	 */
	private int _maxIteration = 1000000;

	/**
	 * Parâmetro quantidade de membros que compõem a população
	 */
	private int _populationSize = POPULATION_SIZE;

	/**
	 * Taxa de cruzamento
	 */
	private float _crossRate = 1.00f;

	/**
	 * Taxa de mutacao
	 */
	private float _mutationRate = 0.15f;

	/**
	 * Multiplicador para a mutação
	 */
	private float _mutationMultiplier = 0.1f;

	private ArrayList<PaintGA> _listPaints = null;

	private TransmuterGAObserver _observer;

	/**
	 * Parâmetro erro máximo admissível
	 */
	private int _maxError;

	// Tipo de medida usada no calculo:
	// 1: coeficiente x cor base (padrão)
	// 2: quantidade x cor mistura - erro
	// 3: quantidade x cor tinta simples
	// 4: quantidade x cor base
	private int _method = 1;

	private boolean _interrupt = false;

	/**
	 * _observer must be set before this is called, because only progressChanged checks it for
	 * null. Returns null when cancelled.
	 */
	public ArrayList<Mixture> transmute(CMYK cmyk) {
		_interrupt = false;

		// Transmute

		long classificationSum = 0;

		// Guarda lista inicial
		ArrayList<PaintGA> lastListPaints = new ArrayList<PaintGA>(_listPaints);
		// Math.round(Double.MAX_VALUE) gives Long.MAX_VALUE, so the first stage can never be
		// judged worse than a previous one.
		double lastClassification = Double.MAX_VALUE;

		// Create Population
		ArrayList<Individual> population = new ArrayList<Individual>();
		// Returns 1+2+...+N, which is 171 for 18 members, the total width of the rank roulette.
		classificationSum = createPopulation(population);

		int iteration = 0;
		// This member is not classified yet, so the first comparison below always sees a change.
		Individual best = population.get(0);
		Individual lastBest = best;
		while (true) {
			if (_interrupt) {
				_observer.informationAppended("");
				_observer.informationAppended("Operação cancelada pelo usuário");

				System.out.println();
				System.out.println("Operação cancelada pelo usuário");
				return null;
			}
			if (_observer != null) {
				_observer.progressChanged(iteration);
			}

			// Calculate of the classification...
			for (Individual individual : population) {
				calculateClassificationByCMYK(individual, cmyk);
			}

			// Mostra a melhor classificação
			double holdClassification = best.getClassification();
			double holdDropsAmount = best.getDropsAmount();

			// Verifica se mudou
			Collections.sort(population);
			best = population.get(0);

			if (best.getClassification() != holdClassification
					|| best.getDropsAmount() != holdDropsAmount) {
				// Reports at most one new best every 100 ms.
				if (_lastPresentation == null
						|| (((new Date()).getTime() - _lastPresentation
								.getTime()) > 100)) {
					_lastPresentation = new Date();

					_observer.colorFound(best.getCmyk());

					_observer.informationAppended(String.format(
							"Tintas: %3d .. %s", _listPaints.size(), best));

					System.out.println(String.format(
							"%d - Tintas: %3d .. %s", iteration, _listPaints
									.size(), best));
				}
			}

			// A stage ends here. Zero-share paints are dropped, or else the smallest one, and the
			// search restarts until a stage gets worse or one paint remains.
			if (iteration >= _maxIteration) {
				_observer.colorFound(best.getCmyk());

				// Preenche o passo 1
				_observer.informationAppended("");
				_observer.informationAppended(new StringBuilder(
						"Cor desejada: ").append(cmyk).toString());

				_observer.informationAppended(new StringBuilder("Passo - "
						+ "Tintas: ").append(_listPaints.size()).append(" | ")
						.append(best).toString());

				// Imprime o resultado - tira as tintas menos presentes

				// Mostra a cor desejada
				_observer.informationAppended("");
				_observer.informationAppended(new StringBuilder(
						"Cor desejada: ").append(cmyk).toString());
				_observer.informationAppended(new StringBuilder(
						"Cor encontrada: ").append(best.getCmyk()).toString());
				_observer.informationAppended(String.format("Dist: %.02f", best
						.getClassification()));

				System.out.println();

				// Mostra os ingredientes
				for (int i = 0; i < _listPaints.size(); i++) {
					// The share as a whole percent. A share under 0.005 rounds to 0 and is left
					// out.
					int drops = (int) Math.round(best.get(i) * 100);
					if (drops != 0) {

						_observer.informationAppended(new StringBuilder(String
								.format("%d", drops)).append(" de ").append(
								_listPaints.get(i).getName()).append(
								_listPaints.get(i).getPaint().isMeasured() ? " [MC]"
										: "").toString());

						System.out.println(new StringBuilder(String.format(
								"%d", drops)).append(" de ").append(
								_listPaints.get(i).getName()).append(
								_listPaints.get(i).getPaint().isMeasured() ? " [MC]"
										: "").toString());
					}
				}

				// Elimina as tintas sem participação na mistura
				boolean hasElimination = false;
				int amountEliminated = 0;
				ArrayList<PaintGA> newListPaints = new ArrayList<PaintGA>();
				for (int i = 0; i < _listPaints.size(); i++) {
					int drops = (int) Math.round(best.get(i) * 100);
					if (drops == 0
							&& (_listPaints.size() - amountEliminated > 5
									|| _listPaints.size() - amountEliminated > 1 || !hasElimination)) {
						amountEliminated++;
						hasElimination = true;
						System.out.println(new StringBuilder("Eliminated: ")
								.append(_listPaints.get(i).getName()).toString());
					} else {
						newListPaints.add(_listPaints.get(i));
					}
				}

				boolean restartPopulation = false;
				// The comparison uses rounded distances. A worse result is still accepted when its
				// distance is within _maxError.
				if (Math.round(best.getClassification()) > Math
						.round(lastClassification)
						&& !(best.getClassification() <= _maxError)) {
					// Piorou: volta para o resultado anterior
					best = lastBest;
					// lastBest's genes are indexed by lastListPaints, so both are restored
					// together.
					_listPaints = lastListPaints;
				} else if (_listPaints.size() != 1) {
					lastClassification = best.getClassification();
					lastBest = best;
					lastListPaints = new ArrayList<PaintGA>(_listPaints);

					// When no paint rounded to zero, the one with the smallest share is removed.
					// This keeps every stage shrinking the list.
					if (!hasElimination) {
						// Retira a tinta menos presente
						double minValue = best.get(0);
						int paintIndex = 0;
						for (int i = 0; i < _listPaints.size(); i++) {
							if (best.get(i) < minValue) {
								minValue = best.get(i);
								paintIndex = i;
							}
						}
						System.out.println(new StringBuilder("Eliminated: ")
								.append(_listPaints.get(paintIndex).getName())
								.toString());
						// This removes from the list object currently held. In the first stage
						// that is the one passed to setListPaints.
						_listPaints.remove(paintIndex);
					} else {
						_listPaints = newListPaints;
					}

					// Recomeça com a nova lista de tintas
					population = new ArrayList<Individual>();
					classificationSum = createPopulation(population);
					best = population.get(0);
					iteration = 0;
					restartPopulation = true;
				}

				if (!restartPopulation) {
					// Cria lista para mostrar a base
					ArrayList<Mixture> listMixtures = new ArrayList<Mixture>();

					// Imprime o resultado - ordem decrescente
					// Mostra os ingredientes em ordem decrescente
					_observer.informationAppended("");
					_observer
							.informationAppended("-----------------------------------------------------------------------------");

					_observer.informationAppended("");
					_observer.informationAppended(new StringBuilder(
							"Cor desejada: ").append(cmyk).toString());
					_observer.informationAppended(new StringBuilder(
							"Cor encontrada: ").append(best.getCmyk()).toString());
					_observer.informationAppended(String.format("Dist: %.02f", best
							.getClassification()));

					System.out.println();

					// Mostra os ingredientes em ordem decrescente
					for (int i = 0; i < _listPaints.size(); i++) {
						// The bubble sort swaps genes and paints in lockstep, so index i still
						// pairs best.get(i) with _listPaints.get(i).
						for (int j = 0; j < _listPaints.size() - 1 - i; j++) {
							double position1 = best.get(j);
							double position2 = best.get(j + 1);

							if (position2 > position1) {
								best.set(j, position2);
								best.set(j + 1, position1);

								PaintGA auxiliarPaint = _listPaints.get(j);
								_listPaints.set(j, _listPaints.get(j + 1));
								_listPaints.set(j + 1, auxiliarPaint);
							}
						}
					}

					showPaintList(best, listMixtures);

					show20PercentList(best);

					showDropsList(best);

					_observer.colorFound(best.getCmyk());

					_observer.jobDone();

					return listMixtures;
				}
			} else {
				// Nova Geracao
				ArrayList<Individual> newPopulation = new ArrayList<Individual>();

				// Elitismo
				newPopulation.add(best);

				// Elitismo 2
				newPopulation.add(population.get(1));

				// Imigracao
				for (int i = 0; i < FOREIGN_QUANTITY; i++) {
					Individual individual = new Individual(_listPaints.size());
					for (int j = 0; j < _listPaints.size(); j++) {
						// These are left unnormalised until the pass at the end of the generation.
						individual.set(j, Math.random() / 100f);
					}
					newPopulation.add(individual);
				}

				// Roulette (Escolhida)
				for (int i = FOREIGN_QUANTITY + 2; i < _populationSize; i++) {
					// Draws 0..classificationSum. Index j owns a slot of N-j units, so with N=18,
					// values 0..18 pick index 0, the best, 19..35 pick index 1, and so on.
					long sortNumber = Math.round(classificationSum
							* Math.random());

					// Relies on the population being sorted by the Collections.sort above.
					for (int j = 0; j < _populationSize; j++) {
						if (sortNumber <= (_populationSize - j)) {
							newPopulation.add(population.get(j).clone());
							break;
						} else {
							sortNumber -= (_populationSize - j);
						}
					}
				}

				// Copia nova população de volta para a população (substitui a
				// antiga)
				population = newPopulation;

				// Cruzamento
				for (int i = FOREIGN_QUANTITY + 2; i < _populationSize; i += 2) {
					Individual individual1 = population.get(i);
					Individual individual2 = population.get(i + 1);

					if (Math.random() < _crossRate) {
						// Cruzamento de um ponto
						int crossPoint = (int) ((_listPaints.size() - 1) * Math
								.random());
						for (int j = 0; j < _listPaints.size(); j++) {
							if (j <= crossPoint) {
								double value = individual1.get(j);

								individual1.set(j, individual2.get(j));
								individual2.set(j, value);
							}
						}
					}
				}

				// Mutação (sem considerar os indivíduos iniciais)
				for (int i = FOREIGN_QUANTITY + 2; i < _populationSize; i++) {
					Individual individual = population.get(i);

					for (int j = 0; j < _listPaints.size(); j++) {
						if (Math.random() < _mutationRate) {
							// Mutation can push the shares off a sum of 1. The normalisation pass
							// below restores it.
							makeMutation(individual, j);
						}
					}
				}

				// Normalização da População
				for (Individual individual : population) {
					normalizeIndividual(individual);
				}
			}

			iteration++;
		}
	}

	/**
	 * Picks the drop count from 2 to 15 whose rounded pairwise spread best matches the exact
	 * shares. For shares 0.6/0.4 the exact rate is 0.2/1 = 0.2. At 2 drops, 1/1 gives 0; at 3, 2/1
	 * gives 0.33; at 5, 3/2 gives 0.2, so 5 is chosen.
	 */
	private void showDropsList(Individual best) {
		// Cria número de gotas

		// Lista gotas
		_observer.informationAppended("");
		System.out.println();

		// Calcula o número de gotas que mais se aproxima do valor proporcional
		// Calcula a proporção original
		_observer.informationAppended(">> Melhor até 15 gotas");
		System.out.println(">> Melhor até 15 gotas");

		double targetRate = 0;
		double minimalRateDiff = Double.MAX_VALUE;
		int dropQuantity = 0;
		for (int drops = 1; drops <= 15; drops++) {
			double currentRate = 0;
			double currentSum = 0;
			for (int i = 0; i < _listPaints.size(); i++) {
				double value1 = best.get(i) * drops;
				// One drop keeps exact fractions, so it sets the target that later counts are
				// measured against.
				if (drops > 1) {
					value1 = Math.round(value1);
				}

				currentSum += value1;

				for (int j = i; j < _listPaints.size(); j++) {
					if (i != j) {
						double value2 = best.get(j) * drops;
						if (drops > 1) {
							value2 = Math.round(value2);
						}

						currentRate += Math.abs(value1 - value2);
					}
				}
			}

			// Calcula a média
			currentRate = currentRate / currentSum;
			if (drops == 1) {
				targetRate = currentRate;
			} else {
				// Procura o número que mais aproxime do padrão
				// O diferença entre os rates tem a ser o menor possível
				double rateDiff = Math.abs(currentRate - targetRate);

				// A count at which every share rounds to zero gives 0 / 0 = NaN, which never passes.
				if (rateDiff < minimalRateDiff) {
					minimalRateDiff = rateDiff;
					dropQuantity = drops;
				}
			}
		}

		// Imprime o resultado final
		int dropsTotal = 0;
		for (int i = 0; i < _listPaints.size(); i++) {
			PaintGA paint = _listPaints.get(i);
			int drops = (int) Math.round(best.get(i) * 100);

			if (drops != 0) {
				int value = (int) Math.round(dropQuantity * best.get(i));
				dropsTotal += value;

				_observer.informationAppended(new StringBuilder(String.format(
						"%d", value)).append(" gotas de ").append(
						paint.getName()).append(
						paint.getPaint().isMeasured() ? " [MC]" : "").append(
						paint.getPaint().isIHave() ? " [T]" : " [NT]").append(
						" | Fator: ").append(best.get(i)).toString());

				System.out.println(new StringBuilder(String.format("%d", value))
						.append(" gotas de ").append(paint.getName()).append(
								paint.getPaint().isMeasured() ? " [MC]" : "")
						.append(paint.getPaint().isIHave() ? " [T]" : " [NT]")
						.append(" | Fator: ").append(best.get(i)).toString());
			}
		}

		_observer.informationAppended(new StringBuilder(String.format("%d",
				dropsTotal)).append(" gotas no total").toString());

		System.out.println(new StringBuilder(String.format("%d", dropsTotal))
				.append(" gotas no total").toString());
	}

	private void show20PercentList(Individual best) {
		// Cria o number em mL
		_observer.informationAppended("");
		System.out.println();

		// Para 20ml
		_observer.informationAppended(">> Para 20ml");
		System.out.println(">> Para 20ml");

		// Imprime o resultado final
		for (int i = 0; i < _listPaints.size(); i++) {
			PaintGA paint = _listPaints.get(i);
			int drops = (int) Math.round(best.get(i) * 100);

			if (drops != 0) {
				// Scales the share to 20 ml with one decimal, e.g. 0.337 × 20 = 6.74, which prints
				// as 6.7.
				double value = best.get(i) * 20;
				value = Math.round(value * 10f) / 10f;

				_observer.informationAppended(new StringBuilder(String.format(
						"%.01f", value)).append(" ml de ").append(
						paint.getName()).append(
						paint.getPaint().isMeasured() ? " [MC]" : "").append(
						paint.getPaint().isIHave() ? " [T]" : " [NT]").append(
						" | Fator: ").append(best.get(i)).toString());

				System.out
						.println(new StringBuilder(String.format("%.01f", value))
								.append(" ml de ").append(paint.getName())
								.append(
										paint.getPaint().isMeasured() ? " [MC]"
												: "").append(
										paint.getPaint().isIHave() ? " [T]"
												: " [NT]").append(" | Fator: ")
								.append(best.get(i)).toString());
			}
		}
	}

	/**
	 * Fills listMixtures with one entry per paint whose share rounds to a non-zero percent. Each
	 * entry carries the raw share as its rate.
	 */
	private void showPaintList(Individual best, ArrayList<Mixture> listMixtures) {
		_observer.informationAppended("");

		System.out.println();

		_observer.informationAppended(">> Resultado em %");
		System.out.println(">> Resultado em %");

		// Monta a mistura
		for (int i = 0; i < _listPaints.size(); i++) {
			PaintGA paint = _listPaints.get(i);
			int drops = (int) Math.round(best.get(i) * 100);

			if (drops != 0) {
				// Mostra a cor referente
				CMYK currentCMYK = paint.getInterpolatedCMYK(best.get(i));

				_observer.informationAppended(new StringBuilder(String.format(
						"%d", drops)).append("% de ").append(paint.getName())
						.append(paint.getPaint().isMeasured() ? " [MC]" : "")
						.append(paint.getPaint().isIHave() ? " [T]" : " [NT]")
						.append(" | Fator: ").append(best.get(i)).toString());

				System.out.println(new StringBuilder(String.format("%d", drops))
						.append("% de").append(paint.getName()).append(
								paint.getPaint().isMeasured() ? " [MC]" : "")
						.append(paint.getPaint().isIHave() ? " [T]" : " [NT]")
						.append(" | Fator: ").append(best.get(i)).append(
								" | (").append(currentCMYK).append(")")
						.toString());

				// Cria item para a mistura
				Mixture mixture = new Mixture();
				mixture.setPaint(paint.getPaint());
				mixture.setRate(best.get(i));

				// Adiciona à lista de mixturas
				listMixtures.add(mixture);
			}
		}
	}

	private long createPopulation(ArrayList<Individual> population) {
		long classificationSum = 0;
		for (int i = 0; i < _populationSize; i++) {
			// Rank weights 1..N for the roulette. Their sum does not depend on the genes.
			classificationSum += (i + 1);

			Individual individual = new Individual(_listPaints.size());
			for (int j = 0; j < _listPaints.size(); j++) {
				individual.set(j, Math.random() / 100f);
			}

			normalizeIndividual(individual);

			population.add(individual);
		}
		return classificationSum;
	}

	/**
	 * Rescales the shares to sum to 1, e.g. 0.002 and 0.006 become 0.25 and 0.75. All-zero genes
	 * are left unchanged, which avoids dividing by zero.
	 */
	private void normalizeIndividual(Individual individual) {
		double total = 0;

		for (double value : individual.getValues()) {
			total += value;
		}

		if (total > 0) {
			for (int i = 0; i < individual.getValues().length; i++) {
				individual.set(i, individual.get(i) / total);
			}
		}
	}

	/**
	 * Moves one share by up to ±_mutationMultiplier (0.1), then clamps it to [0, 1].
	 */
	private void makeMutation(Individual individual, int j) {
		double valueMutation = individual.get(j);

		if (Math.random() < 0.5f) {
			valueMutation -= Math.random() * _mutationMultiplier;
		} else {
			valueMutation += Math.random() * _mutationMultiplier;
		}

		if (valueMutation < 0) {
			valueMutation = 0;
		}

		if (valueMutation > 1) {
			valueMutation = 1;
		}

		individual.set(j, valueMutation);
	}

	/**
	 * Calcula a classificação considerando os cados tintura, proporção e cor
	 * 
	 * @param individual
	 * @param cmyk
	 */
	private void calculateClassificationByCMYK(Individual individual, CMYK cmyk) {
		// Calcula a performance

		CMYK foundCMYK = new CMYK();

		for (int i = 0; i < _listPaints.size(); i++) {
			PaintGA currentPaintGA = _listPaints.get(i);
			int drops = (int) Math.round(individual.get(i) * 100);

			// Paints whose share rounds to 0 % add no colour, which matches what the report omits.
			if (drops != 0) {
				// Cor da tinta na proporção do indivíduo
				CMYK currentCMYK = currentPaintGA.getInterpolatedCMYK(individual
						.get(i));

				// 1: coeficiente x cor base (padrão)
				// 2: quantidade x cor mistura - erro
				// 3: quantidade x cor tinta simples
				// 4: quantidade x cor base
				switch (_method) {
				// Any value other than 3 or 4, including 2, sums the interpolated colours as in
				// method 1.
				default:
				case 1:
					foundCMYK = CMYK.sum(foundCMYK, currentCMYK);
					break;
				case 3:
					currentCMYK = CMYK.constantMultiply(currentCMYK, individual
							.get(i));
					foundCMYK = CMYK.sum(foundCMYK, currentCMYK);
					break;
				case 4:
					currentCMYK = CMYK.constantMultiply(currentPaintGA.getCmyk(),
							individual.get(i));
					foundCMYK = CMYK.sum(foundCMYK, currentCMYK);
					break;
				}
			}
		}

		// Calcula a classificação pela diferença da cor nos valores de CMYK
		individual.setCmyk(foundCMYK.getRgb().getCMYK());

		double classification = 0.0f;

		classification += Math.pow(cmyk.getCyan()
				- foundCMYK.getCyan(), 2);
		classification += Math.pow(cmyk.getMagenta()
				- foundCMYK.getMagenta(), 2);
		classification += Math.pow(cmyk.getYellow()
				- foundCMYK.getYellow(), 2);
		classification += Math
				.pow(cmyk.getBlack() - foundCMYK.getBlack(), 2);

		individual.setClassification(Math.abs(classification));
	}

	public void setObserver(TransmuterGAObserver observer) {
		_observer = observer;
	}

	public int getMaxIteration() {
		return _maxIteration;
	}

	public void setListPaints(ArrayList<PaintGA> listPaints) {
		this._listPaints = listPaints;
	}

	public void setMaxError(int maxError) {
		_maxError = maxError;
	}

	public int getMethod() {
		return _method;
	}

	public void setMethod(int method) {
		_method = method;
	}

	public void cancelProcess() {
		_interrupt = true;
	}
}
