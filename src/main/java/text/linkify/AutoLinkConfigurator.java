/*
 * Registers a parser extension configured for the URL and EMAIL link types. configure builds that
 * set of types and creates a helper for each type in it. The WWW slot stays null because that type
 * is never added. The three slots and the value 11 are passed to a g0_2 handler, and the extension
 * is appended to config.extensions.
 */
package text.linkify;

import app.media.MediaHelper;
import media.UrlHelper;
import media.WwwHelper;

import parser.Configurator;
import parser.ParserConfig;

import io.sentry.android.core.g0_2;

import java.util.EnumSet;
import java.util.HashSet;

import links.LinkType;

import extensions.ParserExtension;

public final class AutoLinkConfigurator implements Configurator {

    @Override
    public final void configure(ParserConfig config) {
        ParserExtension ext = new ParserExtension();
        EnumSet.allOf(LinkType.class);
        EnumSet<LinkType> types = EnumSet.of(LinkType.URL);
        types.add(LinkType.EMAIL);
        if (types == null) {
            throw new NullPointerException("linkTypes must not be null");
        }
        HashSet<LinkType> typeSet = new HashSet<>(types);

        UrlHelper handler = !typeSet.contains(LinkType.URL) ? null : new UrlHelper(9);
        WwwHelper handlerF1 = !typeSet.contains(LinkType.WWW) ? null : new WwwHelper(10);
        MediaHelper handlerF2 = !typeSet.contains(LinkType.EMAIL) ? null : new MediaHelper(9);

        // The slots are passed in URL, WWW, EMAIL order.
        ext.handler = new g0_2(handler, handlerF1, handlerF2, 11);
        config.extensions.add(ext);
    }
}
