/*
 * Keeps per-host URL rules (WebBookMatcher) and per-host parsers (WebBookPicker), and turns a book
 * URL into a stream of NetBookPart. The constructor restores the rule list from a locally stored
 * JSON string, then requests rules newer than timeVersion; a reply with a non-negative time and
 * non-null data replaces the whole host map and is stored again. parseUrl and getNetBook look up
 * the parser by host and obtain one through another call when none is held. They remember it in
 * hostSourceRuleMap, attach the host's matcher and call parse.
 */
package com.valvorio.reader.tsdq.bo.webimport.rule;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvorio.reader.tsdq.bo.VersionRes;
import com.valvorio.reader.tsdq.bo.webimport.NetBookPart;

import e.h.a.a.f.a;
import e.h.a.a.h.b0;
import e.h.a.a.h.k_2;

import f.a.o;
import f.a.q;
import f.a.u.c_2;
import f.a.y.b;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class SourceManager {
    public static final String tag = "SourceManager";

    /**
     * Keyed by the value of getHost on each rule; a later rule with the same host replaces the
     * earlier one.
     */
    public final  HashMap<String, WebBookMatcher> hostMatchMap;
    public final HashMap<String, WebBookPicker> hostSourceRuleMap;
    /**
     * Time of the last accepted rule list; zero until one is loaded, and passed as the argument of
     * the update call.
     */
    public long timeVersion = 0;

    public SourceManager(Context context) {
        hostMatchMap = new HashMap<>();
        hostSourceRuleMap = new HashMap<>();

        String cache = a.a("net_source_host_rule", null);
        VersionRes<List<WebBookMatcher>> res = new Gson().a(cache, new TypeToken<VersionRes<List<WebBookMatcher>>>(){}.getType());
        if (res != null)
            addHostRules(res);
        updateHostSourceRuleMap();
    }

    private void addHostRules(VersionRes<List<WebBookMatcher>> res) {
        // A negative time or null data leaves both the map and timeVersion unchanged.
        if (res.getTime() < 0)
            return;
        if (res.getData() == null)
            return;
        timeVersion = res.getTime();
        // Cleared before filling, so hosts missing from the new list are dropped rather than kept.
        hostMatchMap.clear();
        for (WebBookMatcher rule: res.getData()) {
            hostMatchMap.put(rule.getHost(), rule);
        }
    }

    public boolean containHost(String url) {
        if (url == null)
            return false;
        return hostMatchMap.containsKey(url);
    }

    public boolean isMatch(String url) {
        Uri uri = Uri.parse(url);
        WebBookMatcher matcher = hostMatchMap.get(uri.getHost());
        if (matcher != null)
            return matcher.match(url);
        else
            return false;
    }

    public o<NetBookPart> getNetBook(final String url) {
        final String host = Uri.parse(url).getHost();
        WebBookPicker picker = hostSourceRuleMap.get(host);
        o<WebBookPicker> ruleObs;
        if (picker == null) {
            ruleObs = b0.d().c.d(host);
        } else {
            ruleObs = o.b(picker);
        }
        return ruleObs.a(new c_2<WebBookPicker, q<NetBookPart>>() {
            @Override
            public q<NetBookPart> apply(WebBookPicker webBookPicker) throws IOException {
                // Unlike parseUrl, the matcher is attached whether or not it matches the URL, and
                // it is null when the host has no rule.
                webBookPicker.setUrlMatcher(hostMatchMap.get(host));
                hostSourceRuleMap.put(host, webBookPicker);
                return webBookPicker.parse(url);
            }
        });
    }

    public o<NetBookPart> parseUrl(final String url) {
        Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        final WebBookMatcher matcher = hostMatchMap.get(uri.getHost());
        o<WebBookPicker> observable;
        // A URL whose host has a rule but fails its match also falls back to the generic picker,
        // so only matched URLs reach host-specific parsers.
        if (matcher == null || !matcher.match(url)) {
            // Hosts without a matching rule use the generic web parser
            WebBookPicker picker = new WebBookPicker();
            picker.setSourceName("normal_web");
            picker.setSourceHost(host);
            observable = o.b(picker);
        } else {
            WebBookPicker picker = hostSourceRuleMap.get(host);
            if (picker != null)
                observable = o.b(picker);
            else
                observable = b0.d().c.d(host).c(webBookPicker -> {
                    hostSourceRuleMap.put(host, webBookPicker);
                });
        }
        return observable.a((c_2<WebBookPicker, q<NetBookPart>>) webBookPicker -> {
            // For the generic picker this matcher may be null or one that rejected the URL.
            webBookPicker.setUrlMatcher(matcher);
            return webBookPicker.parse(url);
        });
    }

    // Fetches rules newer than timeVersion and caches them locally
    private void updateHostSourceRuleMap() {
        b0.d().c.a(timeVersion).a(k_2.a).a(new VersionRes<List<WebBookMatcher>>()).b(b.a()).a(f.a.r.a.a.a()).d(res -> {
            // Same guard as addHostRules; without it a rejected reply would still overwrite the
            // stored string below.
            if (res.getTime() < 0)
                return;
            if (res.getData() == null)
                return;
            addHostRules(res);
            // Stored only after the rules are accepted, so the constructor restores this list on
            // the next start.
            a.c("net_source_host_rule", new Gson().a(res));
        });
    }
}
