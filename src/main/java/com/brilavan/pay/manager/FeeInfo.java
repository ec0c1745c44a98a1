/*
 * Parses a fee XML stream once, at construction, into an in-memory list of pay points and answers
 * lookups by pay id and price against that list. PayAgent.initFeeInfo builds it from an asset and
 * treats any exception as a failed load.
 */
package com.brilavan.pay.manager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The pay points of a fee file: {@code <fee id="1" price="600" code="..." name="..."/>} each. */
public class FeeInfo
{
    public static class FeeEntry
    {
        private final int payId;
        private final int price;
        private final String payCode;
        private final String name;

        FeeEntry(int payId, int price, String payCode, String name) {
            this.payId = payId;
            this.price = price;
            this.payCode = payCode;
            this.name = name;
        }

        public String getPayCode() { return payCode; }

        public String getName() { return name; }
    }

    private final List<FeeEntry> entries = new ArrayList<>();

    public FeeInfo(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        // Walks every event up to END_DOCUMENT and reads only start tags named fee, so other
        // elements and nesting are ignored.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "fee".equals(parser.getName())) {
                // A missing or non-numeric id or price makes parseInt throw, which aborts the
                // whole parse; code and name may be null.
                entries.add(new FeeEntry(Integer.parseInt(parser.getAttributeValue(null, "id")),
                        Integer.parseInt(parser.getAttributeValue(null, "price")),
                        parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "name")));
            }
        }
    }

    /**
     * Both fields must match. With an entry of id 1 and price 3000, the pair (1, 3000) returns it
     * and (1, 3001) returns null. With duplicate entries the first in file order wins.
     */
    public FeeEntry getFeeEntry(int payId, int price) {
        for (FeeEntry entry : entries) {
            if (entry.payId == payId && entry.price == price) {
                return entry;
            }
        }
        return null;
    }
}
