/*
 * Renders a home-screen course widget from the course title, progress and image URL held in static
 * fields of BaseConstants. It refreshes the widget on system updates, when the widget is enabled,
 * and on a custom broadcast action. Every refresh path ends in updateAppWidget, which builds one
 * RemoteViews per widget, pushes the text and a tap target that opens WidgetClickActivity, then
 * hands that same RemoteViews to loadCourseImage. The image step pushes the object again once
 * image and placeholder visibility are settled, so the text and click target set earlier remain in
 * every later push. updateAppWidget also stores the given context into
 * BaseConstants.applicationContext before it reads the data.
 */
package com.jalnorio.webkit.unimainframekit.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.widget.utils.WidgetImageLoader;

/**
 * 课程小组件提供者
 */
public class MiWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "MiWidgetProvider";
    /**
     * Action string matched in onReceive; updateAllWidgets broadcasts it, and receiving it
     * refreshes every instance of this provider.
     */
    public static final String ACTION_UPDATE_WIDGET = "com.jalnorio.widget.UPDATE_WIDGET";

    // 默认值常量
    private static final String DEFAULT_COURSE_TITLE = "待学课程";
    /**
     * Already ends with a percent sign, so the suffix step in updateAppWidget keeps it as is.
     */
    private static final String DEFAULT_PROGRESS = "0%";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "=== onUpdate called with " + appWidgetIds.length + " widgets ===");
        Log.d(TAG, "Package name: " + context.getPackageName());

        // Each id is rendered on its own; a failure inside updateAppWidget is caught there, so the
        // loop carries on with the remaining widgets.
        for (int appWidgetId : appWidgetIds) {
            Log.d(TAG, "Processing widget ID: " + appWidgetId);
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        Log.d(TAG, "=== onUpdate completed ===");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive called with action: " + intent.getAction());
        // Only the custom action is handled here; every other action, including the standard
        // widget update, goes to the base class, which dispatches to onUpdate, onDeleted,
        // onEnabled or onDisabled.
        if (ACTION_UPDATE_WIDGET.equals(intent.getAction())) {
            Log.d(TAG, "Custom update action received");
            // 手动触发更新所有小组件
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, MiWidgetProvider.class);
            // The ids are looked up again rather than read from the intent extra, so the refresh
            // covers all instances that currently exist.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(TAG, "Widgets deleted: " + appWidgetIds.length);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(TAG, "Widget enabled");

        // 启动时立即更新
        updateAllWidgets(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(TAG, "Widget disabled");
    }

    /**
     * 更新所有小组件
     */
    public static void updateAllWidgets(Context context) {
        Log.d(TAG, "updateAllWidgets called");
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, MiWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            Log.d(TAG, "Found " + appWidgetIds.length + " widgets to update");

            // Widgets are drawn here directly, then the broadcast below asks for the same update;
            // if it reaches onReceive, each widget is drawn a second time from the same static
            // data.
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }

            // 通过广播触发更新
            Intent updateIntent = new Intent(ACTION_UPDATE_WIDGET);
            // The ids travel as an extra, although onReceive looks them up itself instead of
            // reading this extra.
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            context.sendBroadcast(updateIntent);

        } catch (Exception e) {
            Log.e(TAG, "Error in updateAllWidgets", e);
        }
    }

    /**
     * 更新单个widget
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Log.d(TAG, "updateAppWidget called for widget " + appWidgetId);

        // 保存上下文到BaseConstants
        BaseConstants.applicationContext = context;

        // Any failure while building or pushing the views is logged and swallowed, leaving the
        // widget with whatever it last displayed.
        try {
            // 创建RemoteViews对象
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            // 从BaseConstants获取数据，如果为空则使用默认值
            String courseTitle = TextUtils.isEmpty(BaseConstants.courseTitle) ?
                    DEFAULT_COURSE_TITLE : BaseConstants.courseTitle;
            // Null and empty strings both fall back to the defaults, since TextUtils.isEmpty
            // treats them alike.
            String progress = TextUtils.isEmpty(BaseConstants.courseProgress) ?
                    DEFAULT_PROGRESS : BaseConstants.courseProgress;
            String imageUrl = BaseConstants.courseImage;

            // 打印当前数据
            Log.d(TAG, "Course Title: " + courseTitle);
            Log.d(TAG, "Progress: " + progress);
            Log.d(TAG, "Image URL: " + imageUrl);

            // 设置课程标题
            views.setTextViewText(R.id.widget_course_title, courseTitle);

            // 设置学习进度（确保显示为百分比格式）
            String displayProgress = progress.endsWith("%") ?
                    "学习进度：" + progress : "学习进度：" + progress + "%";
            // A percent sign is added only when missing: a stored 45 shows as 45%, while 45% or
            // the default 0% is shown unchanged after the label.
            views.setTextViewText(R.id.widget_progress, displayProgress);

            // 创建点击Intent
            Intent clickIntent = new Intent(context, WidgetClickActivity.class);
            // NEW_TASK is needed to start an activity from a context that is not an activity;
            // CLEAR_TOP clears any activities above an existing WidgetClickActivity in its task.
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingClickIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The widget id is the request code, so each widget gets its own PendingIntent
                // instead of all sharing one; FLAG_IMMUTABLE, available from API 23, stops the
                // receiver from filling in the intent, and API 31 and later require a mutability
                // flag.
                pendingClickIntent = PendingIntent.getActivity(context,
                        appWidgetId,
                        clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Releases before API 23 lack FLAG_IMMUTABLE, so only FLAG_UPDATE_CURRENT is
                // passed.
                pendingClickIntent = PendingIntent.getActivity(context,
                        appWidgetId,
                        clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // 设置整个布局的点击事件
            views.setOnClickPendingIntent(R.id.widget_container, pendingClickIntent);

            // 首次更新（显示文本信息）
            appWidgetManager.updateAppWidget(appWidgetId, views);

            // 加载课程图片
            loadCourseImage(context, appWidgetManager, appWidgetId, imageUrl, views);

            Log.d(TAG, "Widget " + appWidgetId + " updated successfully");

        } catch (Exception e) {
            Log.e(TAG, "Error updating widget " + appWidgetId, e);
            e.printStackTrace();
        }
    }

    /**
     * 加载课程图片
     */
    private static void loadCourseImage(Context context, AppWidgetManager appWidgetManager,
                                        int appWidgetId, String imageUrl, RemoteViews views) {
        // With no URL, both the image view and the placeholder are made visible and the views are
        // pushed at once, without calling the loader.
        if (TextUtils.isEmpty(imageUrl)) {
            Log.d(TAG, "No image URL provided, using default placeholder");
            views.setViewVisibility(R.id.widget_course_image, android.view.View.VISIBLE);
            views.setViewVisibility(R.id.widget_course_image_place, android.view.View.VISIBLE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }

        Log.d(TAG, "Loading course image: " + imageUrl);

        // The callbacks capture the views object that was already pushed with the text and click
        // target, so each later push keeps those settings and changes only the image views.
        WidgetImageLoader.loadImage(context, imageUrl, new WidgetImageLoader.ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                try {
                    Log.d(TAG, "Image loaded successfully for widget " + appWidgetId);

                    // 隐藏占位图，显示真实图片
                    views.setViewVisibility(R.id.widget_course_image_place, android.view.View.GONE);
                    views.setViewVisibility(R.id.widget_course_image, android.view.View.VISIBLE);
                    views.setImageViewBitmap(R.id.widget_course_image, bitmap);

                    // 更新widget
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                } catch (Exception e) {
                    Log.e(TAG, "Error setting image to widget " + appWidgetId, e);
                    // A failure while applying the bitmap falls back to the placeholder by reusing
                    // the failure path.
                    onImageLoadFailed("Error setting image: " + e.getMessage());
                }
            }

            @Override
            public void onImageLoadFailed(String error) {
                Log.w(TAG, "Failed to load image for widget " + appWidgetId + ": " + error);

                // Errors here are only logged, so a failed fallback leaves the widget as it was
                // last pushed.
                try {
                    // 图片加载失败时，隐藏图片并显示占位图
                    views.setViewVisibility(R.id.widget_course_image, android.view.View.GONE);
                    views.setViewVisibility(R.id.widget_course_image_place, android.view.View.VISIBLE);

                    appWidgetManager.updateAppWidget(appWidgetId, views);
                } catch (Exception e) {
                    Log.e(TAG, "Error showing placeholder for widget " + appWidgetId, e);
                }
            }
        });
    }
}
