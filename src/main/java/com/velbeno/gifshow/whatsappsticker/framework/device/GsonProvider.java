package com.velbeno.gifshow.whatsappsticker.framework.device;

import com.google.c.b.a.n;
import com.google.c.t;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public final class GsonProvider {
    private static com.google.c.f gson;


    /**
     * Lenient number reader: a JSON null is consumed and returns null, and blank text, the word
     * null or anything Double.parseDouble rejects also become null instead of failing the whole
     * parse.
     */
    private static t<Number> doubleTypeAdapter = new t<Number>() {
        @Override
        public Number a(com.google.c.d.a_2 in) {
            if (in.f() == com.google.c.d.b_2.NULL) {
                in.k();
                return null;
            }
            try {
                String result = in.i();
                if ("".equals(result) || "null".equalsIgnoreCase(result)) {
                    return null;
                }
                return Double.parseDouble(result);
            } catch (Exception e) {
                // unparseable values are read as null
            }
            return null;
        }

        @Override
        public void a(com.google.c.d.c_2 out, Number value) {
            out.a(value);
        }
    };

    private static t<Number> intTypeAdapter = new t<Number>() {
        @Override
        public Number a(com.google.c.d.a_2 in) {
            if (in.f() == com.google.c.d.b_2.NULL) {
                in.k();
                return null;
            }
            try {
                String result = in.i();
                // "0.0" is treated as absent; other decimals such as "1.5" fail Integer.parseInt
                // and also yield null.
                if ("".equals(result) || "null".equalsIgnoreCase(result) || "0.0".equalsIgnoreCase(result)) {
                    return null;
                }
                return Integer.parseInt(result);
            } catch (Exception e) {
                // unparseable values are read as null
            }
            return null;
        }

        @Override
        public void a(com.google.c.d.c_2 out, Number value) {
            out.a(value);
        }
    };


    /**
     * Built lazily on the first call and then reused for every later call.
     */
    public static com.google.c.f getGson() {
        if (gson == null) {
            com.google.c.g builder = new com.google.c.g();
            // LOWER_CASE_WITH_UNDERSCORES maps a field such as packName to the JSON key pack_name.
            builder.c = com.google.c.d_2.LOWER_CASE_WITH_UNDERSCORES;

            // Registered for both primitive and boxed types so every int and double field goes
            // through the lenient readers.
            builder.a(double.class, doubleTypeAdapter);
            builder.a(Double.class, doubleTypeAdapter);

            builder.a(int.class, intTypeAdapter);
            builder.a(Integer.class, intTypeAdapter);
            builder.p = true;
            builder.l = true;

            // Factory list: registered factories, then hierarchy factories (both reversed), then date adapters
            List factories = new ArrayList<>(builder.e.size() + builder.f.size() + 3);
            factories.addAll(builder.e);
            Collections.reverse(factories);
            ArrayList hierarchyFactories = new ArrayList<>(builder.f);
            Collections.reverse(hierarchyFactories);
            factories.addAll(hierarchyFactories);
            String datePattern = builder.h;
            int dateStyle = builder.i;
            int timeStyle = builder.j;
            com.google.c.a_2 timestampAdapter;
            com.google.c.a_2 sqlDateAdapter;
            com.google.c.a_2 dateAdapter;
            // Date adapters are added for a non-blank pattern, or else only when neither style
            // equals 2; otherwise none are added.
            if (datePattern != null && !"".equals(datePattern.trim())) {
                dateAdapter = new com.google.c.a_2(Date.class, datePattern);
                timestampAdapter = new com.google.c.a_2(Timestamp.class, datePattern);
                sqlDateAdapter = new com.google.c.a_2(java.sql.Date.class, datePattern);
                factories.add(n.a(Date.class, dateAdapter));
                factories.add(n.a(Timestamp.class, timestampAdapter));
                factories.add(n.a(java.sql.Date.class, sqlDateAdapter));
            } else if (dateStyle != 2 && timeStyle != 2) {
                dateAdapter = new com.google.c.a_2(Date.class, dateStyle, timeStyle);
                timestampAdapter = new com.google.c.a_2(Timestamp.class, dateStyle, timeStyle);
                sqlDateAdapter = new com.google.c.a_2(java.sql.Date.class, dateStyle, timeStyle);
                factories.add(n.a(Date.class, dateAdapter));
                factories.add(n.a(Timestamp.class, timestampAdapter));
                factories.add(n.a(java.sql.Date.class, sqlDateAdapter));
            }
            gson = new com.google.c.f(builder.a, builder.c, builder.d, builder.g, builder.k, builder.o, builder.m,
                    builder.n_2, builder.p, builder.l, builder.b, builder.h, builder.i, builder.j,
                    builder.e, builder.f, factories);
        }
        return gson;
    }

}
