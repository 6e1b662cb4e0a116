// Replacement for the side-menu layout library of this name, which no registry here serves. Its first
// child is the menu (actions), its second the content, drawn over the menu; showing the actions slides the
// content right by the menu's width, uncovering it.
package shared.ui.actionscontentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ActionsContentView extends FrameLayout {
	private boolean actionsShown;

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View content() {
		return getChildAt(1);
	}

	public boolean isActionsShown() {
		return actionsShown;
	}

	public void showActions() {
		actionsShown = true;
		// Jumps at once, with no sliding animation or swipe as the library of this name has.
		content().setTranslationX(getChildAt(0).getWidth());
	}

	public void showContent() {
		actionsShown = false;
		content().setTranslationX(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		content().setTranslationX(actionsShown ? getChildAt(0).getWidth() : 0);
	}
}
