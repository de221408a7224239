// Working replacement of SwipeDismissDialog: a view shown over the activity that a swipe of a third of its width
// or height away dismisses; a shorter drag springs back.
package com.github.andreilisun.swipedismissdialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeDismissDialog extends FrameLayout {
    private final View content;
    private float downX, downY;

    private SwipeDismissDialog(Context context, View content) {
        super(context);
        this.content = content;
        setBackgroundColor(0x80000000);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public SwipeDismissDialog show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(event.getRawX() - downX);
                content.setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(content.getTranslationX()) > content.getWidth() / 3f
                        || Math.abs(content.getTranslationY()) > content.getHeight() / 3f) {
                    dismiss();
                } else {
                    content.setTranslationX(0);
                    content.setTranslationY(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int layoutResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public SwipeDismissDialog build() {
            View content = view != null ? view : LayoutInflater.from(context).inflate(layoutResId, null);
            return new SwipeDismissDialog(context, content);
        }
    }
}
