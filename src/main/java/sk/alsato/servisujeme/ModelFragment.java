/*
 * Fragment base whose executeAction hook does nothing unless a subclass overrides it.
 */
package sk.alsato.servisujeme;

import androidx.fragment.app.Fragment;

public class ModelFragment extends Fragment {
	
	public void executeAction(int actionId, Object param){}	
}
