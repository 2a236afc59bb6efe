/*
 * Orders agents by descending score and, for equal scores, by ascending finish time.
 */
package lenz.htw.ai4g;

import java.util.Comparator;

import lenz.htw.ai4g.ai.Agent;

final class ScoreComparator implements Comparator
{
	@Override
	public final int compare(Object object1, Object object2)
	{
		final Agent comp1 = (Agent) object1, comp2 = (Agent) object2;
		int scoreDiff = comp2.score - comp1.score;
		return (scoreDiff == 0 ? comp1.finishTime - comp2.finishTime : scoreDiff);
	}
}
