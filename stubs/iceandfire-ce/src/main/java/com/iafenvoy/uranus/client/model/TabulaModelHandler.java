// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.TabulaModelHandler: reads Tabula model.json.
package com.iafenvoy.uranus.client.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iafenvoy.uranus.client.model.container.TabulaModelContainer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class TabulaModelHandler {
    public static final TabulaModelHandler INSTANCE = new TabulaModelHandler();

    private final Gson gson = new Gson();

    private TabulaModelHandler() {}

    /**
     * Parses the model.json the stream is positioned at. The stream is not closed, so a zip stream
     * stays usable for its owner.
     */
    public TabulaModelContainer loadTabulaModel(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            TabulaModelContainer container = this.gson.fromJson(reader, TabulaModelContainer.class);
            if (container == null) throw new IOException("Empty Tabula model.json");
            return container;
        } catch (JsonParseException failure) {
            throw new IOException("Malformed Tabula model.json", failure);
        }
    }
}
