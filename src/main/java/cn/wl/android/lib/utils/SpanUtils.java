package cn.wl.android.lib.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

/**
 * Builds styled text piece by piece; each style applies to the text appended last.
 */
public class SpanUtils {
    public static Builder getBuilder(CharSequence text) {
        return new Builder().append(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        private int mStart;

        public Builder append(CharSequence text) {
            mStart = mText.length();
            mText.append(text);
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            return setSpan(span);
        }

        public Builder setBackgroundColor(@ColorInt int color) {
            return setSpan(new BackgroundColorSpan(color));
        }

        public Builder setForegroundColor(@ColorInt int color) {
            return setSpan(new ForegroundColorSpan(color));
        }

        public SpannableStringBuilder create() {
            return mText;
        }

        private Builder setSpan(Object span) {
            mText.setSpan(span, mStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
