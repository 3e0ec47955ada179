/*
 * Html.TagHandler that turns hr tags into a full-width line and cli tags into indented bullets or
 * numbers, with an open ol switching numbering on for the items that follow.
 */
package com.telvetia.mt.utils.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import org.xml.sax.XMLReader;

public class HtmlListTagHandler implements Html.TagHandler
{
    public final String indent = "    ";
    public boolean      isOrdered = false;
    public int          itemIndex = 1;

    private void appendHorizontalRule(boolean opening, Editable output)
    {
        if (opening)
        {
            output.insert(output.length(), "\n-\n");
        }
        else
        {
            // Spans the last three characters, the newline, dash and newline inserted by the
            // opening tag, so the CenterLineSpan replaces them.
            output.setSpan(new CenterLineSpan(), output.length() - 3, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
    {
        if (tag.equals("hr"))
        {
            appendHorizontalRule(opening, output);
        }
        else if (tag.equalsIgnoreCase("cli") && opening)
        {
            if (isOrdered)
            {
                output.append("\n" + indent + itemIndex + ". ");
                itemIndex++;
            }
            else
            {
                output.append("\n" + indent + "\u2022" + " ");
            }
        }
        else if (tag.equalsIgnoreCase("ul") && !opening)
        {
            output.append("");
        }
        else if (tag.equalsIgnoreCase("ol"))
        {
            // Closing ol turns numbering off and opening restarts it at 1; ul tags never touch
            // these flags.
            isOrdered = opening;
            if (opening) itemIndex = 1;
        }
    }
}
