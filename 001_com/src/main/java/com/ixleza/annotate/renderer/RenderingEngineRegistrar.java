package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.TextData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Finds the rendering engine of an annotation type. The engines keep the
 * annotation being drawn in fields, so each call gets a new engine.
 */
public class RenderingEngineRegistrar
{
  /**
   * Created during class initialization, which the JVM runs once, so every caller shares this
   * instance.
   */
  private static final RenderingEngineRegistrar instance = new RenderingEngineRegistrar();

  /**
   * Filled only in the constructor and only read afterwards.
   */
  private final Map<Class<?>, Supplier<AnnotationRenderingEngine>> engines = new HashMap<Class<?>, Supplier<AnnotationRenderingEngine>>();

  private RenderingEngineRegistrar() {
    engines.put(EllipseData.class, EllipseRenderingEngine::new);
    engines.put(TextData.class, TextRenderingEngine::new);
    engines.put(EmbeddedImageData.class, EmbeddedImageRenderingEngine::new);
  }

  public static RenderingEngineRegistrar getInstance() {
    return instance;
  }

  /**
   * A new engine for the annotation type or its nearest registered superclass.
   *
   * @param dataClass The annotation type.
   * @return The engine, null if no engine renders the type.
   */
  public AnnotationRenderingEngine getRenderingEngine(Class<? extends AnnotationData> dataClass) {
    // Walks up the superclasses, so a subclass uses the engine of its nearest registered ancestor.
    // LayerData and AnnotationData have none and give null.
    for (Class<?> c = dataClass; c != null; c = c.getSuperclass()) {
      Supplier<AnnotationRenderingEngine> engine = engines.get(c);
      if (engine != null)
        return engine.get();
    }
    return null;
  }
}
