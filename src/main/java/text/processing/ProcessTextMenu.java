/*
 * Adds one menu entry per text-processing activity to a MenuBuilder, but only for a non-collapsed
 * selection in non-empty text. The activities come from the resolver for the context. Each entry
 * gets its list index as key, the activity's label loaded through PackageManager, and a
 * ProcessTextItem that launches the activity through the shared kind-0 action.
 */
package text.processing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import textlayout.TextOffsetMapper;

import ui.text.keyboard.SwitchMapper;

import menu.MenuItem;
import menu.MenuItemKey;

import menubuilder.MenuBuilder;

import java.util.List;

public abstract class ProcessTextMenu {
    public static final SwitchMapper resolver;
    public static final ProcessTextAction action;

    public static final void showMenu(MenuBuilder menu, Context context, boolean readOnly, CharSequence text, long range) {
        if (!TextOffsetMapper.isCollapsed(range) && text.length() != 0) {
            PackageManager pm2 = context.getPackageManager();
            List list = (List) resolver.invoke(context);
            // With an empty list nothing is added, not even separators; otherwise the entries are
            // framed by one separator before and one after.
            if (!list.isEmpty()) {
                menu.addSeparator();
                int size = list.size();
                int i = 0;
                while (i < size) {
                    ResolveInfo info2 = (ResolveInfo) list.get(i);
                    MenuItemKey arg = new MenuItemKey(i);
                    String label = info2.loadLabel(pm2).toString();
                    ProcessTextItem item = new ProcessTextItem(context, info2, readOnly, text, range);
                    MenuItem menuItem = new MenuItem(arg, label, 0, item);
                    menu.items.add(menuItem);
                    i++;
                }
                menu.addSeparator();
            }
        }
    }

    static {
        resolver = new SwitchMapper(15);
        action = new ProcessTextAction(0);
    }
}
