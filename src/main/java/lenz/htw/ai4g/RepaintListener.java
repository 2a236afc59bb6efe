/*
 * Forwards each action event to a repaint of the scene panel; Simulator fires it from a 33 ms
 * Swing timer.
 */
package lenz.htw.ai4g;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepaintListener implements ActionListener
{
	private final ScenePanel panel;
	
	RepaintListener(ScenePanel content)
	{
		panel = content;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		panel.repaint();
	}
}
