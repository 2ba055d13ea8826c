/*
 * Shows text in a TextView with the first match of a keyword painted in a given color, trying a
 * case-sensitive search before a case-insensitive one.
 */
package com.altanex.musicplayer.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.altanex.musicplayer.utils.Logger;

public class PlayerStringUtil {
    public static void changeKeywordColor(TextView targetView, String originText, String keyword, int nKeywordColor) {
        try {
            int offset = originText.indexOf(keyword);
            if (offset == -1) {
                // For example, with originText "Hello World" and keyword "world", the exact search
                // gives -1 and the lowercase search gives 6, so characters 6 to 11 are colored.
                offset = originText.toLowerCase().indexOf(keyword.toLowerCase());
            }

            if(offset == -1){
                targetView.setText(originText);
            }else{
                SpannableStringBuilder sb = new SpannableStringBuilder(originText);
                sb.setSpan(new ForegroundColorSpan(nKeywordColor), offset, offset + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                targetView.setText(sb);
            }
        }catch (Exception e){
            // Any exception, such as one from a null keyword, falls back to showing the plain
            // text.
            targetView.setText(originText);
            Logger.error(e);
        }
    }
}
