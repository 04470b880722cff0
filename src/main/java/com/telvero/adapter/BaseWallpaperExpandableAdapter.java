/*
 * Abstract expandable-list adapter that lays out each WallpaperList group as rows of two
 * wallpapers and plays a staggered slide-and-fade entry animation as new rows appear.
 * getChildrenCount and getChild split a group's list into pairs. getChildView inflates or reuses a
 * two-slot row, hands binding to the subclass's bindChildren, hides unused slots and starts an
 * animation. Running animations are kept in a map keyed by the row view's hash code, so a recycled
 * view can end an animation left over from another position.
 */
package com.telvero.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.telvero.activity.wallpaper.SelectWallpaperModeActivity;
import com.telvero.activity.wallpaper.WallpaperList;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public abstract class BaseWallpaperExpandableAdapter extends BaseExpandableListAdapter {

	private SparseArray<AnimatorEntry> animations = new SparseArray<>();
	private int lastAnimatedPosition = -1;
	private boolean animateEnabled = true;
	protected List<WallpaperList> groups;
	LayoutInflater inflater;
	Context context;

	public BaseWallpaperExpandableAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * The first call keeps the caller's list itself; later calls copy the new contents into that
	 * stored list, then refresh.
	 */
	public void setGroups(List<WallpaperList> groups) {
		if (this.groups == null)
			this.groups = groups;
		else {
			this.groups.clear();
			this.groups.addAll(groups);
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		WallpaperList group = (WallpaperList) getGroup(groupPosition);
		List<WallpaperItem> children = null;
		if (group != null && group.wallpapers != null && !group.wallpapers.isEmpty()) {
			// Row r holds items 2r and 2r+1. Example: with five wallpapers, row 2 is subList(4,
			// min(6, 5)), which holds one item.
			int fromIndex = childPosition * 2;
			children = group.wallpapers.subList(fromIndex, Math.min(fromIndex + 2, group.wallpapers.size()));
		}
		return children;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		boolean hasAnimation = false;
		List<WallpaperItem> children = (List<WallpaperItem>) getChild(groupPosition, childPosition);
		ChildHolder childHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wallpaper_list_item, parent, false);
			childHolder = new ChildHolder();
			childHolder.views = new ArrayList<>();
			childHolder.views.add(convertView.findViewById(R.id.item_left));
			childHolder.views.add(convertView.findViewById(R.id.item_right));

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
			// For a recycled row, this checks whether an animation already belongs to it for this
			// position before deciding to start one.
			hasAnimation = hasAnimationFor(childPosition, convertView);
		}

		bindChildren(childHolder, children);
		updateChildVisibility(childHolder, children);

		if (!hasAnimation) animateItem(childPosition, convertView);

		return convertView;
	}

	/**
	 * Returns true only when the view's recorded animation is for this same position. An animation
	 * for another position is ended, which jumps it to its final values, and is removed from the
	 * map.
	 */
	private boolean hasAnimationFor(int position, View view) {
		boolean hasAnimation = false;
		int hashcode = view.hashCode();
		AnimatorEntry entry = animations.get(hashcode);
		if (entry != null) {
			if (entry.position != position) {
				entry.animator.end();
				animations.remove(hashcode);
			} else {
				hasAnimation = true;
			}
		}
		return hasAnimation;
	}

	/**
	 * Hides the view first so it stays invisible during the start delay, then runs the slide and
	 * the fade together and records the animator under this view.
	 */
	private void startAnimation(int position, View view) {
		hideView(view);

		Animator[] animators = createAnimators(view);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
		animatorSet.setStartDelay(getStartDelay(position));
		animatorSet.setDuration(getDuration());
		animatorSet.start();

		animations.put(view.hashCode(), new AnimatorEntry(position, animatorSet));
	}

	/**
	 * Positions 0 and 1 wait for the first delay plus one item delay per already-animated
	 * position; later positions wait one item delay. Example: position 0 with nothing animated
	 * waits 300 ms, position 1 after 0 waits 1×130+300 = 430 ms and position 2 waits 130 ms.
	 */
	private long getStartDelay(int position) {
		return Math.max(0, position > 1 ? getItemDelay() : (lastAnimatedPosition + 1) * getItemDelay() + getFirstDelay());
	}

	/**
	 * Overridable timings in milliseconds, used by getStartDelay and startAnimation.
	 */
	protected long getFirstDelay() {
		return 300;
	}

	protected long getItemDelay() {
		return 130;
	}

	protected long getDuration() {
		return 300;
	}

	/**
	 * Slides the view up from the listview_animation_translation_y offset to its place while
	 * fading it from transparent to opaque.
	 */
	protected Animator[] createAnimators(View view) {
		float px = context.getResources().getDimension(R.dimen.listview_animation_translation_y);
		Animator slideAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{px, 0f});
		Animator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0f, 1f});
		return new Animator[]{slideAnimator, alphaAnimator};
	}

	private void animateItem(int position, View view) {
		// Only positions beyond the furthest animated one are animated, so scrolling back does not
		// replay them. The positions are child positions and are compared the same way across all
		// groups.
		if (position > lastAnimatedPosition && animateEnabled) {
			startAnimation(position, view);
			lastAnimatedPosition = position;
		}
	}

	private void hideView(View view) {
		// A zero-duration animation sets alpha to 0 at once.
		ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0}).setDuration(0).start();
	}

	/**
	 * Starts SelectWallpaperModeActivity with the item under the "EXTRA_WALLPAPER" key.
	 */
	protected void openWallpaper(WallpaperItem wallpaper) {
		Intent intent = new Intent(context, SelectWallpaperModeActivity.class);
		intent.putExtra("EXTRA_WALLPAPER", wallpaper);
		context.startActivity(intent);
	}

	protected abstract void bindChildren(ChildHolder holder, List<WallpaperItem> children);

	private void updateChildVisibility(ChildHolder holder, List<WallpaperItem> children) {
		for (int i = 0; i < holder.views.size(); i++) {
			View layout = holder.views.get(i);
			if (layout != null) {
				// INVISIBLE keeps an unused slot's space in the row layout, unlike GONE.
				if (i >= children.size()) {
					layout.setVisibility(View.INVISIBLE);
				} else {
					layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		WallpaperList group = (WallpaperList) getGroup(groupPosition);
		if (group != null && group.wallpapers != null && !group.wallpapers.isEmpty()) {
			// Rounds up to whole rows: 5 items give (4/2)+1 = 3 rows, and 4 items give (3/2)+1 =
			// 2.
			return ((group.wallpapers.size() - 1) / 2) + 1;
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groups != null && groups.size() > groupPosition) return groups.get(groupPosition);
		return null;
	}

	@Override
	public int getGroupCount() {
		return (groups != null && !groups.isEmpty()) ? groups.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows are blank Views, so the list shows only the child rows.
		return convertView == null ? new View(context) : convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; clicks go to the listeners that bindChildren sets on the slot
		// views.
		return false;
	}

	/**
	 * views holds the left slot at index 0 and the right slot at index 1, matching a row's child
	 * order.
	 */
	class ChildHolder {
		public List<View> views;
	}

	/**
	 * Pairs a running animator with the child position it was started for.
	 */
	public class AnimatorEntry {

		public int position;
		public Animator animator;

		public AnimatorEntry(int position, Animator animator) {
			this.position = position;
			this.animator = animator;
		}
	}
}
