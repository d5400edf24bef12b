/*
 * Drives screen navigation with the shared BaseConstants.fragmentManager, adding, replacing and
 * popping BaseFragment screens in the viewContainer or live_viewContainer layouts. Each new screen
 * is built by reflection from its class, and its class name serves as both fragment tag and back
 * stack entry name, which is how the pull methods and setCurrentScreen find screens again. Many
 * methods also keep BaseConstants.currentScreen pointing at the screen in front and call
 * setRootScreen, whose listener records CurrentRootScreenName for replaceRootPushScreen.
 * BaseConstants.fragmentManager must be set before any call; in methods with a try block any
 * exception is printed and swallowed.
 */
package com.jalnorio.webkit.baselib.manager;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnorio.webkit.baselib.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;

/**
 * 页面管理者对象，负责页面间的跳转管理业务。
 */
public class ScreenManager {

	// # 压栈并跳转到新界面：currentScreen将会指向targetScreen
	public final static void pushScreen(Class<? extends BaseFragment> screenClass, Bundle bundle) {
		// The screen class needs a public no-argument constructor; a null bundle becomes an empty
		// one, so screens made here always have arguments, which lets pullToAssignScreen merge new
		// values into them instead of pushing a fresh copy.
		BaseFragment targetScreen = null;

		try {
			targetScreen = (BaseFragment) screenClass.newInstance();
			targetScreen.setArguments(bundle == null ? new Bundle() : bundle);
			// currentScreen changes before commit, while the add is still queued, so it names the
			// new screen even before that screen is attached.
			BaseConstants.currentScreen = targetScreen;

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// add keeps the screens below in the container; the class name as tag and back stack
			// name is what the pull methods later look up.
			transaction.add(R.id.viewContainer, targetScreen, screenClass.getName());
			transaction.addToBackStack(screenClass.getName());

			transaction.commit();

			// Replaces the back stack listener that keeps CurrentRootScreenName with one for this
			// screen.
			setRootScreen(screenClass.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pops back to the entry named after BackScreenClass, keeping it, then pushes the new screen;
	 * e.g. stack A,B,C with BackScreenClass B and screenClass D ends as A,B,D, and if no entry has
	 * that name nothing is popped, giving A,B,C,D.
	 */
	public final static void pushOntoAssignScreen(Class<? extends BaseFragment> screenClass, Bundle bundle, Class<? extends BaseFragment> BackScreenClass) {
		BaseFragment targetScreen = null;

		try {
			targetScreen = (BaseFragment) screenClass.newInstance();
			targetScreen.setArguments(bundle == null ? new Bundle() : bundle);
			BaseConstants.currentScreen = targetScreen;

			// This pop is queued, not run at once, but it is queued before the commit below, so it
			// runs first.
			BaseConstants.fragmentManager.popBackStack(BackScreenClass.getName(), 0);

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.add(R.id.viewContainer, targetScreen, screenClass.getName());
			transaction.addToBackStack(screenClass.getName());
			transaction.commit();

			setRootScreen(screenClass.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as pushScreen(Class, Bundle), except the screen goes into live_viewContainer.
	 */
	public final static void pushScreenLive(Class<? extends BaseFragment> screenClass, Bundle bundle) {
		BaseFragment targetScreen = null;

		try {
			targetScreen = screenClass.newInstance();
			targetScreen.setArguments(bundle == null ? new Bundle() : bundle);
			BaseConstants.currentScreen = targetScreen;

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.add(R.id.live_viewContainer, targetScreen, screenClass.getName());
			transaction.addToBackStack(screenClass.getName());

			transaction.commit();

			setRootScreen(screenClass.getName());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes into live_viewContainer with no arguments set and without calling setRootScreen, so
	 * the root listener keeps the name from the last call; since getArguments() stays null,
	 * pullToAssignScreen will push a new instance rather than reuse this one.
	 */
	public final static void pushScreen(Class<? extends BaseFragment> screenClass) {

		try {
			BaseFragment targetScreen = BaseConstants.currentScreen = screenClass.newInstance();

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.add(R.id.live_viewContainer, targetScreen, screenClass.getName());
			transaction.addToBackStack(screenClass.getName());

			transaction.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 弹出当前根页面及其以上的层级，再用targetScreen替换容器内容并压入返回栈
	public final static void replaceRootPushScreen(Class<? extends BaseFragment> screenClass, Bundle bundle) {
		BaseFragment targetScreen = null;

		try {
			targetScreen = (BaseFragment) screenClass.newInstance();
			targetScreen.setArguments(bundle == null ? new Bundle() : bundle);
			BaseConstants.currentScreen = targetScreen;

			// Runs at once, so the stack is already trimmed when the replace is built; e.g. stack
			// A,B,C with CurrentRootScreenName A is emptied and the new screen becomes the only
			// entry.
			BaseConstants.fragmentManager.popBackStackImmediate(BaseConstants.CurrentRootScreenName,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.replace(R.id.viewContainer, targetScreen, screenClass.getName());

			transaction.addToBackStack(screenClass.getName());
			transaction.commit();
			// Applies the replace now, before onResume is invoked by hand on the new screen.
			BaseConstants.fragmentManager.executePendingTransactions();

			BaseConstants.currentScreen.onResume();

			setRootScreen(screenClass.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// # 根据指定页面跳转，在返回栈里找到类名为cls的Fragment，
	// 1> 若找到消除此Fragment以上的层级，并同时更新currentScreen为此Fragment
	// 2> 若未找到此cls的targetScreen则直接压栈并跳转到targetScreen
	public final static void pullToAssignScreen(Class<? extends BaseFragment> cls, Bundle bundle) {

		try {
			// Pops every entry above the one named after cls, keeping it; e.g. A,B,C with cls A
			// leaves A, and with no such entry nothing is popped.
			BaseConstants.fragmentManager.popBackStackImmediate(cls.getName(), 0);

			// findFragmentByTag returns null when no fragment has that tag; then, or when the
			// found screen has no arguments, pushScreen adds a fresh instance and sets
			// currentScreen to it.
			BaseConstants.currentScreen = (BaseFragment) BaseConstants.fragmentManager.findFragmentByTag(cls.getName());
			if (BaseConstants.currentScreen != null && BaseConstants.currentScreen.getArguments() != null) {
				if (bundle != null) {
					// putAll overwrites values for keys both bundles share and keeps the rest of
					// the existing arguments.
					BaseConstants.currentScreen.getArguments().putAll(bundle);
				}
			} else {
				pushScreen(cls, bundle);
			}
			// onResume is invoked by hand on whatever currentScreen now holds: the revealed screen
			// or the instance pushScreen just made.
			BaseConstants.currentScreen.onResume();
			setRootScreen(cls.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// # 返回上一页，即在返回栈中删除前一个Fragement层，并更新当前页面
	public final static void pullScreen() {

		// When the top entry is the audio player fragment named by this literal and
		// audioFragmentIsHidden is false, back only detaches that fragment, leaving its back stack
		// entry in place, and the method ends.
		if (BaseConstants.fragmentManager.getBackStackEntryCount() > 1) {
			String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
			if (TextUtils.equals(name, "com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment")
					&& !BaseConstants.audioFragmentIsHidden) {
				FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();
				transaction.detach(BaseConstants.fragmentManager.findFragmentByTag(name));
				transaction.commit();
				return;
			}
		}
		// While isPause is set, back requests that pass the audio check do nothing.
		if (BaseConstants.isPause) {
			return;
		}

		if (BaseConstants.fragmentManager.getBackStackEntryCount() > 1) {
			// The pop runs immediately, so the top entry read next is the screen revealed, and
			// currentScreen is set to it.
			BaseConstants.fragmentManager.popBackStackImmediate();

			// Example: A,B,C becomes A,B and the fragment tagged B becomes current; a missing or
			// non-BaseFragment fragment leaves currentScreen unchanged.
			String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
			if (BaseConstants.fragmentManager.findFragmentByTag(name) instanceof BaseFragment) {
				BaseConstants.currentScreen = (BaseFragment) BaseConstants.fragmentManager.findFragmentByTag(BaseConstants.fragmentManager
						.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName());
			}
		} else if (BaseConstants.fragmentManager.getBackStackEntryCount() == 1) {
			// With one entry, currentScreen is set to its fragment and pullScreenLast then queues
			// its pop, so the stack ends empty while currentScreen keeps that screen; with no
			// entries nothing happens.
			String name = BaseConstants.fragmentManager.getBackStackEntryAt(0).getName();
			if (BaseConstants.fragmentManager.findFragmentByTag(name) instanceof BaseFragment) {
				BaseConstants.currentScreen = (BaseFragment) BaseConstants.fragmentManager.findFragmentByTag(BaseConstants.fragmentManager.getBackStackEntryAt(0).getName());
				ScreenManager.pullScreenLast();
			}
		}
	}

	/**
	 * Same audio and isPause checks as pullScreen; with more than one entry it pops without
	 * touching currentScreen, which changes only in the single-entry branch.
	 */
	public final static void pullScreen_Live() {

		if (BaseConstants.fragmentManager.getBackStackEntryCount() > 1) {
			String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
			if (TextUtils.equals(name, "com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment")
					&& !BaseConstants.audioFragmentIsHidden) {
				FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();
				transaction.detach(BaseConstants.fragmentManager.findFragmentByTag(name));
				transaction.commit();
				return;
			}
		}
		if (BaseConstants.isPause) {
			return;
		}

		if (BaseConstants.fragmentManager.getBackStackEntryCount() > 1) {
			BaseConstants.fragmentManager.popBackStack();

			BaseConstants.fragmentManager.popBackStackImmediate(
					BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName(), 1);
		} else if (BaseConstants.fragmentManager.getBackStackEntryCount() == 1) {
			String name = BaseConstants.fragmentManager.getBackStackEntryAt(0).getName();
			if (BaseConstants.fragmentManager.findFragmentByTag(name) instanceof BaseFragment) {
				BaseConstants.currentScreen = (BaseFragment) BaseConstants.fragmentManager.findFragmentByTag(BaseConstants.fragmentManager.getBackStackEntryAt(0).getName());
				ScreenManager.pullScreenLast();
			}
		}
	}

	// The one listener that keeps CurrentRootScreenName; each setRootScreen call replaces it.
	private static FragmentManager.OnBackStackChangedListener rootScreenListener;

	/**
	 * The listener writes only when the stack has zero or one entries: at zero it stores the name
	 * captured here, at one the name of the remaining entry, and deeper stacks leave
	 * CurrentRootScreenName alone; e.g. after pushing A then B, popping back to one entry records
	 * A.
	 */
	public static void setRootScreen(final String name) {

		BaseConstants.fragmentManager.removeOnBackStackChangedListener(rootScreenListener);
		rootScreenListener = new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				if (BaseConstants.fragmentManager.getBackStackEntryCount() == 0) {
					BaseConstants.CurrentRootScreenName = name;
				}

				if (BaseConstants.fragmentManager.getBackStackEntryCount() == 1) {
					BaseConstants.CurrentRootScreenName = BaseConstants.fragmentManager.getBackStackEntryAt(0).getName();
				}

			}
		};
		BaseConstants.fragmentManager.addOnBackStackChangedListener(rootScreenListener);
	}

	public final static void pullScreenLast() {
		// Queues a pop of the top entry; it runs later, when the manager executes pending
		// transactions, not before this returns.
		BaseConstants.fragmentManager.popBackStack();
	}

	public final static void setCurrentScreen() {
		// Points currentScreen at the fragment of the top entry; an empty back stack leaves it.
		if (BaseConstants.fragmentManager.getBackStackEntryCount() == 0) {
			return;
		}
		String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
		// instanceof is false for null, so a tag with no fragment also leaves currentScreen as it
		// was.
		if (BaseConstants.fragmentManager.findFragmentByTag(name) instanceof BaseFragment) {
			BaseConstants.currentScreen = (BaseFragment) BaseConstants.fragmentManager.findFragmentByTag(name);
		}
	}

	// # 弹出当前页面，再压栈并跳转到新的targetScreen
	public final static void replaceCurScreen(Class<? extends BaseFragment> screenClass, Bundle bundle) {
		BaseFragment targetScreen = null;

		try {
			targetScreen = screenClass.newInstance();
			targetScreen.setArguments(bundle == null ? new Bundle() : bundle);
			BaseConstants.currentScreen = targetScreen;

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// popBackStack is queued after beginTransaction but before commit, and queued work
			// runs in the order it was enqueued, so the top entry is popped before the new screen
			// is added; A,B becomes A,C.
			BaseConstants.fragmentManager.popBackStack();
			transaction.add(R.id.viewContainer, targetScreen, screenClass.getName());
			transaction.addToBackStack(screenClass.getName());
			transaction.commit();

			setRootScreen(screenClass.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// # 用targetScreen替换容器内容，不压入返回栈
	public final static void replaceScreen(BaseFragment targetScreen, Bundle bundle) {

		try {
			// Takes a ready instance instead of a class; replace removes the fragments in
			// viewContainer and, with no back stack entry, cannot be undone by a pop;
			// currentScreen is not changed.
			targetScreen.setArguments(bundle == null ? new Bundle() : bundle);

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();

			transaction.replace(R.id.viewContainer, targetScreen, targetScreen.getClass().getName());
			transaction.commit();
			setRootScreen(targetScreen.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// # 新建指定类型的Fragment，添加到容器并压入返回栈，然后show此targetScreen
	public final static void showScreen(Class<? extends BaseFragment> screenClass, Bundle bundle) {
		BaseFragment targetScreen = null;

		try {
			// Adds and shows in one transaction without updating currentScreen or the root name.
			targetScreen = (BaseFragment) screenClass.newInstance();
			targetScreen.setArguments(bundle == null ? new Bundle() : bundle);

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			transaction.add(R.id.viewContainer, targetScreen, targetScreen.getClass().getName());
			transaction.addToBackStack(targetScreen.getClass().getName());

			transaction.show(targetScreen);
			transaction.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// # 新建指定类型的Fragment，添加到容器并压入返回栈，然后hide此targetScreen
	public final static void hideScreen(Class<? extends BaseFragment> screenClass, Bundle bundle) {
		BaseFragment targetScreen = null;

		try {
			targetScreen = (BaseFragment) screenClass.newInstance();
			targetScreen.setArguments(bundle == null ? new Bundle() : bundle);

			FragmentTransaction transaction = BaseConstants.fragmentManager.beginTransaction();

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.add(R.id.viewContainer, targetScreen, targetScreen.getClass().getName());
			transaction.addToBackStack(targetScreen.getClass().getName());

			// Hiding in the same transaction as the add puts the screen in the container and back
			// stack without it becoming visible; popping its entry removes it again.
			transaction.hide(targetScreen);
			transaction.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
