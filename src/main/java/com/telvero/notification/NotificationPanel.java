package com.telvero.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.selnedor.lib.Logger;
import com.selnedor.lib.util.DateUtils;
import com.selnedor.lib.util.ReflectionUtils;
import com.telvero.internal.ui.RecyclingImageView;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class NotificationPanel {

    private List<NotificationItem> items;
    /**
     * The lock is static, so it is shared by every panel instance. It guards the scans in
     * replaceExisting and removeNotification.
     */
    private static final Lock lock = new ReentrantLock();
    Handler handler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };
    Context context;
    NotificationAdapter adapter;
    boolean hideText = false;

    public NotificationPanel(Context context) {
        this.context = context;
        // The bind happens only on 4.3+ when listener access is granted. bound records whether
        // release must unbind.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && AppUtils.isNotificationListenerEnabled(context)) {
            Intent intent = new Intent(context, NLService.class);
            intent.setAction("com.telvero.notification.NLService.ACTION_CUSTOM");
            bound = context.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        hideText = AppSettings.getInstance(context).isPrivacyEnabled();
        items = new ArrayList<NotificationItem>();

        adapter = new NotificationAdapter();

        IntentFilter intentFilter = new IntentFilter(
                "com.accessibility.CATCH_NOTIFICATION");
        intentFilter.addAction("com.accessibility.REMOVE_NOTIFICATION");
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, intentFilter);
    }

    /**
     * This dismisses the system notification: by key on 5.0+, and by package, tag and id on 4.3 to
     * 4.4. Without a connected service, or below 4.3, it does nothing. Failures are logged, not
     * thrown.
     */
    public void cancelNotification(NotificationItem notificationItem) {
        try {
            if (service != null)
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        service.cancelNotification(notificationItem.key);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        service.cancelNotification(notificationItem.packageName, notificationItem.tag, notificationItem.id);
                    }
                } catch (SecurityException e) {
                    Logger.reportException(e);
                }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }


    NLService service;
    boolean bound;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // This cast holds because the bind intent carries the custom action, for which
            // NLService returns its LocalBinder.
            NLService.LocalBinder b = (NLService.LocalBinder) binder;
            service = b.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };


    public void addNotification(Notification notification, String packageName, long postTime,
                                String tag, int id, String key) {

        try {
            String title = null;
            String text = null;
            String bigText = null;
            // Notifications with a progress bar are never added.
            if (hasProgressBar(notification))
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // A missing title leaves title null. A missing text becomes "".
                    title = notification.extras.get("android.title").toString();
                } catch (Exception e) {
                    Logger.reportException(e);
                }

                try {
                    text = notification.extras.get("android.text").toString();
                } catch (Exception e) {
                    text = "";
                    Logger.reportException(e);
                }

                try {
                    // InboxStyle lines are joined with a newline after each one. For example,
                    // lines "a" and "b" become "a\nb\n", which is trimmed below to "a\nb".
                    if (notification.extras.getString("android.template", "").equals("android.app.Notification$InboxStyle") && notification.extras.containsKey("android.textLines")) {
                        CharSequence[] longText = notification.extras.getCharSequenceArray("android.textLines");

                        bigText = "";
                        for (CharSequence l : longText)
                            bigText += l + "\n";
                    } else if (notification.extras.get("android.bigText") != null)
                        bigText = notification.extras.get("android.bigText").toString();

                    if (notification.extras.containsKey("android.title.big"))
                        title = notification.extras.getCharSequence(
                                "android.title.big", title).toString();

                } catch (Exception e) {
                    Logger.reportException(e);
                }


                // Expanded text replaces the short text only when longer than 3 chars. For
                // example, "ok\n" (3 chars) is ignored.
                if (bigText != null && bigText.length() > 3)
                    text = bigText.trim();
            } else {
                List<String> extracts = null;
                try {
                    extracts = extractTexts(notification);
                } catch (Exception e) {
                    Logger.reportException(e);
                }
                if (extracts == null)
                    return;
                // The first extracted string is taken as the title and the second as the text.
                if (extracts.size() > 1) {
                    Logger.logDebug(extracts.toString());
                    text = extracts.get(1);
                }
                // String.valueOf turns a null ticker into the text "null", so the check below
                // tests for that string as well as null.
                if (text == null)
                    text = String.valueOf(notification.tickerText);

                // With nothing extracted, the text is added so it also serves as the title.
                if (extracts.size() == 0)
                    extracts.add(text);
                if (text == null || text.equals("null"))
                    return;

                title = extracts.get(0);


            }

            NotificationItem notificationItem = new NotificationItem();
            // Up to 6.0 the icon and count fields are read directly. Later, the large Icon is
            // converted to a Bitmap and number stays -1, so no counter is shown.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                notificationItem.largeIcon = notification.largeIcon;
                notificationItem.number = notification.number;
                notificationItem.smallIcon = notification.icon;
            } else {
                notificationItem.largeIcon = notification.getLargeIcon() == null ? null : AppUtils.drawableToBitmap(notification.getLargeIcon().loadDrawable(context));
                notificationItem.smallIcon = notification.icon;
            }
            notificationItem.title = title;
            notificationItem.text = text;
            // The display time comes from notification.when. A value of 0 or less falls back to
            // the current time.
            notificationItem.postTime = notification.when > 0 ? notification.when
                    : System.currentTimeMillis();
            notificationItem.id = id;
            notificationItem.key = key;
            notificationItem.packageName = packageName;
            notificationItem.contentIntent = notification.contentIntent;
            notificationItem.tag = tag;
            // A matching item is replaced and moved to the top. Otherwise the new item is inserted
            // at index 0, which keeps the list newest first.
            if (replaceExisting(notificationItem))
                adapter.notifyDataSetChanged();
            else {
                items.add(0, notificationItem);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    public void addStatusBarNotification(StatusBarNotification notification) {
        try {
            Notification noti = notification.getNotification();
            // getKey exists only from 4.4W. Before that the key stays null.
            String key =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? notification.getKey() : null;
            addNotification(noti, notification.getPackageName(), notification.getPostTime(),
                    notification.getTag(), notification.getId(), key);
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    /**
     * This walks the private mActions list by reflection. It returns true when any
     * ReflectionAction calls setProgress. Any reflection failure counts as no progress bar.
     */
    private boolean hasProgressBar(Notification notification) {
        try {
            RemoteViews views = notification.contentView;
            if (views != null) {
                Object mActionsObj = ReflectionUtils.getFieldValue(views,
                        "mActions");
                if (mActionsObj instanceof List<?>) {
                    for (Object action : ((List<?>) mActionsObj)) {
                        if (action.getClass().getName()
                                .equals("android.widget.RemoteViews$ReflectionAction")) {
                            Object mMethodNameObj = ReflectionUtils.getFieldValue(action, "methodName");
                            if (mMethodNameObj instanceof String
                                    && ((String) mMethodNameObj).equals("setProgress")) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
        return false;
    }

    /**
     * Only the first matching item is replaced.
     */
    private boolean replaceExisting(NotificationItem notificationItem) {
        lock.lock();
        try {
            for (int i = 0; i < items.size(); i++) {
                if (notificationItem.isSameAs(items.get(i))) {

                    items.remove(i);
                    items.add(0, notificationItem);
                    Logger.logDebug("VAO DAY KO");
                    return true;
                }
            }
        } finally {
            lock.unlock();
        }


        return false;
    }


    /**
     * Only the first matching item is removed. A null package is ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void removeNotification(StatusBarNotification notification) {
        lock.lock();
        try {
            String key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? notification.getKey() : null;
            String pkg = notification.getPackageName();
            if (pkg == null) {
                return;
            }

            String tag = notification.getTag();

            int id = notification.getId();
            for (int i = 0; i < items.size(); i++) {
                NotificationItem item = items.get(i);
                if (item.matches(key, id, pkg, tag)) {
                    items.remove(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            Logger.reportException(e);
        } finally {
            lock.unlock();
        }
    }

    public NotificationAdapter getAdapter() {
        return adapter;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent i) {
            // Any action other than CATCH is treated as a removal.
            if (i.getAction().equals("com.accessibility.CATCH_NOTIFICATION")) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Notification notification = i.getParcelableExtra("NOTIFICATION");
                    String packageName = i.getStringExtra("EXTRA_PACKAGE");
                    long time = i.getLongExtra("EXTRA_TIME", 0);
                    // Below 4.3 there is no id or tag, so id 0 and a fixed tag are used. Identity
                    // then falls back to the title-based rules in isSameAs.
                    addNotification(notification, packageName, time, "tag_below_43", 0, null);
                } else {
                    addStatusBarNotification(i.getParcelableExtra("NOTIFICATION"));
                }
            } else
                removeNotification(i.getParcelableExtra("NOTIFICATION"));
        }
    };


    /**
     * Strings are read by re-parceling each RemoteViews action and reading its fields in order.
     * The read sequence must match the platform's parcel layout. It returns the distinct trimmed
     * setText values in layout order, or null on any failure, including a null contentView.
     */
    private static List<String> extractTexts(Notification notification) {
        RemoteViews contentView = notification.contentView;
        List<String> list = new ArrayList<String>();
        try {
            Field field = contentView.getClass().getDeclaredField("mActions");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) field.get(contentView);
            for (Parcelable p : actions) {
                // Every path through the loop recycles the parcel before moving on.
                Parcel parcel = Parcel.obtain();
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                // The tag tells which type of action it is (2 is
                // ReflectionAction)
                int tag = parcel.readInt();
                if (tag != 2) {
                    parcel.recycle();
                    continue;
                }


                // View ID
                parcel.readInt();
                String methodName = parcel.readString();
                if (methodName == null) {
                    parcel.recycle();
                    continue;
                }

                // Save strings
                else if (methodName.equals("setText")) {
                    // Parameter type (10 = Character Sequence)
                    parcel.readInt();

                    // Store the actual string
                    String t = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                    // Duplicates are dropped, so a title equal to the text yields one entry.
                    // Callers then use it as both.
                    if (!list.contains(t))
                        list.add(t);
                }
                parcel.recycle();
            }
        } catch (Exception e) {
            Logger.reportException(e);
            list = null;
        }

        return list;
    }

    /**
     * This unregisters the receiver, drops the pending refresh and unbinds only if the bind
     * succeeded.
     */
    public void release(Context context) {

        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        items.clear();
        handler.removeCallbacks(refreshRunnable);
        if (bound) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Logger.reportException(e);
            }
        }

    }

    /**
     * The system notification is cancelled before the local entry is removed, because the item is
     * looked up by position.
     */
    public void removeItem(int position) {
        if (service != null) {
            cancelNotification((NotificationItem) adapter.getItem(position));
        }
        adapter.removeAt(position);
        adapter.notifyDataSetChanged();
    }

    public class NotificationAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return items.size();
        }

        public void removeAt(int pos) {
            // An out-of-range position is ignored but still triggers a refresh.
            if (items != null && items.size() > pos)
                items.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            try {
                // Returns null for an empty list or an out-of-range position.
                if (items.size() > 0 && position < items.size())
                    return items.get(position);
            } catch (Exception | OutOfMemoryError e) {
                Logger.reportException(e);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;

            if (row == null) {
                LayoutInflater li = LayoutInflater.from(context
                        .getApplicationContext());
                row = li.inflate(R.layout.notification_item, null);
                holder = new ViewHolder();

                holder.icon = (RecyclingImageView) row.findViewById(R.id.noti_icon);
                holder.titleView = (TextView) row.findViewById(R.id.noti_title);
                holder.messageView = (TextView) row.findViewById(R.id.noti_message);
                holder.timeView = (TextView) row.findViewById(R.id.noti_time);
                holder.counterView = (TextView) row
                        .findViewById(R.id.counter);
                holder.appIconView = (CircularImageView) row.findViewById(R.id.app_icon);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            NotificationItem item = items.get(position);
            holder.timeView.setText(DateUtils.formatTimestamp(context,
                    item.postTime));
            // While an item reads "just now", one refresh is scheduled a minute later so the label
            // advances. Removing first keeps at most one pending refresh.
            if (holder.timeView.getText().toString()
                    .equals(context.getString(R.string.notify_just_now))) {
                Logger.logDebug("vao day ko removeCallbacks");
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 60000);
            }
            // With a large icon, the app icon is shown as a badge. Without one, the small icon
            // resource is loaded from the posting app's resources.
            if (item.largeIcon != null) {
                holder.icon.setImageBitmap(item.largeIcon);
                try {
                    holder.appIconView.setImageDrawable(context.getPackageManager().getApplicationIcon(item.packageName));
                    holder.appIconView.setVisibility(View.VISIBLE);

                } catch (PackageManager.NameNotFoundException e) {
                    holder.appIconView.setVisibility(View.GONE);
                }
            } else {
                holder.appIconView.setVisibility(View.GONE);
                PackageManager packageManager = context.getPackageManager();

                Resources resources;
                try {
                    resources = packageManager.getResourcesForApplication(item.packageName);
                    holder.icon.setImageDrawable(ResourcesCompat.getDrawable(resources, item.smallIcon, null));
                } catch (PackageManager.NameNotFoundException e) {
                    holder.icon.setImageDrawable(null);
                    e.printStackTrace();
                }
            }
            holder.titleView.setText(item.title);
            if (hideText)
                holder.messageView.setVisibility(View.GONE);
            else {
                holder.messageView.setText(item.text);
            }

            // The counter shows only for a positive count. INVISIBLE keeps the space in the
            // layout.
            if (item.number > 0) {
                holder.counterView.setText("" + item.number);
                holder.counterView.setVisibility(View.VISIBLE);
            } else
                holder.counterView.setVisibility(View.INVISIBLE);

            return row;
        }

        class ViewHolder {
            RecyclingImageView icon;
            TextView titleView;
            TextView messageView;
            TextView timeView;
            TextView counterView;
            CircularImageView appIconView;
        }
    }
}
