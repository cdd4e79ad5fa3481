// Stand-in for the host's class net.minecraft.client.renderer.MultiBufferSource: only what the mod uses.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Hands out one vertex-counting consumer per render type; draws nothing. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Counter> buffers = new LinkedHashMap<>();
        private final Map<RenderType, Integer> flushed = new LinkedHashMap<>();

        public BufferSource() {}

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Counter());
        }

        /** Ends the batch of one type: its vertices count as drawn. */
        public void m_109912_(RenderType type) {
            Counter c = buffers.remove(type);
            if (c != null) flushed.merge(type, c.vertices, Integer::sum);
        }

        /** Ends every batch. */
        public void endAll() {
            for (RenderType t : new java.util.ArrayList<>(buffers.keySet())) m_109912_(t);
        }

        /** Vertices finished so far per render type (pending and flushed). */
        public Map<RenderType, Integer> vertexCounts() {
            Map<RenderType, Integer> out = new LinkedHashMap<>(flushed);
            buffers.forEach((t, c) -> out.merge(t, c.vertices, Integer::sum));
            return out;
        }

        public int totalVertices() {
            int n = 0;
            for (int v : vertexCounts().values()) n += v;
            return n;
        }

        public void reset() {
            buffers.clear();
            flushed.clear();
        }

        static final class Counter implements VertexConsumer {
            int vertices;

            @Override
            public void m_5752_() { vertices++; }
        }
    }
}
