/*
 * Builds annotation objects from XML nodes. Each element names its own Java class, which is
 * created through its public no-argument constructor and then filled from its child elements by
 * reflection. deserializeInto turns every non-whitespace child of a container node into one
 * object. DeserializeNode creates the object, and PopulateLayer matches each property element to a
 * public setter found by findSetter. ParseArrayList, parsePointList and parsePoints handle
 * list-valued properties, including a compact text form of x,y pairs.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionUtil;

import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LayerDeserializer
  extends NodeDeserializer
{
  @Override
  void deserializeInto(Collection<AnnotationData> layers, Node child)
		  throws Exception
  {
	// Each non-whitespace child of the container becomes one separate annotation, added in
	// document order.
	NodeList children = child.getChildNodes();
    for (int index = 0; index < children.getLength(); index++) {
      Node node = children.item(index);
      if (!isWhiteSpace(node)) {
    	 
    	// In the shown DeserializeNode a failure throws rather than returning null, so one bad
    	// child stops the remaining children.
    	AnnotationData data = DeserializeNode(node);
        if (data != null)
          layers.add(data); 
      } 
    } 
  }
  
  @Override
  public AnnotationData DeserializeNode(Node node)
	       throws Exception
	   {
	       DotImageXmpNodeData nodeData = new DotImageXmpNodeData(node);
	       // asSubclass throws ClassCastException when the node names a class that is not an
	       // AnnotationData subtype, so no unrelated object is built.
	       Class<?> boundClass = nodeData.getClassForNode().asSubclass(AnnotationData.class);
	     
	       // The bound class needs a public no-argument constructor; otherwise getConstructor
	       // throws NoSuchMethodException.
	       AnnotationData layer = (AnnotationData)boundClass.getConstructor().newInstance();
	       PopulateLayer (layer, node.getChildNodes(), boundClass);
	      
	       return layer;
	   }
	   
   
	   /**
	    * Returns a public one-argument setter taking parameterType, or null when neither lookup
	    * finds one. It searches the concrete layer type first and then AnnotationData, each with
	    * its own name prefix. getMethod also finds inherited public methods.
	    */
	   private Method findSetter(Class<?> layerType, String propName, Class<?> parameterType)
	   {
	       Method setter = null;
	      
	       try {
	           String setterName = strings[1] + propName;
	           Class<?>[] args = new Class<?>[1];
	           args[0] = parameterType;
	           setter = layerType.getMethod(ReflectionUtil.resolveMethodName(setterName, layerType, args), args);
	       }
	       catch (NoSuchMethodException noSetterException)
	       {
	           // fall back to the setters declared on AnnotationData
	           try {
	               String setterName = strings[2] + propName;
	               Class<?>[] args = new Class<?>[1];
	               args[0] = parameterType;
	               setter = AnnotationData.class.getMethod(
	                       ReflectionUtil.resolveMethodName(setterName, AnnotationData.class, args), args);
	              
	           }
	           catch(NoSuchMethodException doubleHit){
	           }
	       }
	       // Still null when both lookups failed, which PopulateLayer treats as "skip this
	       // property".
	       return setter;
	   }
	   
	    /**
	     * Applies each non-whitespace child element of a layer as one property. The class and name
	     * of each child come from its DotImageXmpNodeData.
	     */
	    public void PopulateLayer(AnnotationData layer,
	    					      NodeList children,
	                              Class<?> layerType)
            throws Exception
        {
        	Class<?> dataClass = null;
            for (int index = 0; index < children.getLength(); index++)
            {
                // The try sits inside the loop, so an element that cannot be resolved, parsed or
                // set is dropped and the rest are still applied.
                try
                {
                    Node current = children.item(index);
                    if (!isWhiteSpace(current))
                    {
                		DotImageXmpNodeData nodeData = new DotImageXmpNodeData(current);
                		dataClass = nodeData.getClassForNode();
                		String propertyName = nodeData.getNodeName();
	            		// This one property arrives as a single point whose x and y become width
	            		// and height. For example, (120.0, 40.0) sets width 120 and height 40.
	            		if (strings[3].equals(propertyName))
	            		{
	            			Point2D.Double dimension = (Point2D.Double)ParseValue(current, dataClass);
	            			layer.setWidth(dimension.x);
	            			layer.setHeight(dimension.y);
	            		}else{
	                    
		                    
		                    Method setter = findSetter(layerType, propertyName, dataClass);
		                    
		                    if (setter!=null)
			                {
			                	Object value = ParseValue(current, dataClass);
			                	// A null parse result leaves the layer's current value untouched
			                	// instead of passing null to the setter.
			                	if (value!=null)
		                			setter.invoke(layer, value);
			                }
                    	}
                	}
                }
                catch (ClassNotFoundException ex)
                {
                   // fields that cannot be processed are skipped
                }
                catch (Exception e)
                { 
                   // fields that cannot be processed are skipped
                    
                }
            }            
        }
        
        /**
         * Lists are parsed element by element, each using the class named on its own node. A null
         * result from ParseValue is still added, so the positions match the source.
         */
        @Override
        protected ArrayList<?> ParseArrayList(Node data)
     		   throws ClassNotFoundException, Exception
     		   {
     		       // Nodes with this name carry their points as delimited text rather than one
     		       // element per point.
     		       if (strings[5].equals(data.getNodeName()))
     		           return parsePointList(data);
     		       
     		       ArrayList<Object> array = new ArrayList<Object>();
     		       NodeList children = data.getChildNodes();
     		       for (int index = 0; index < children.getLength(); index++) {
     		           Node item = children.item(index);
     		           if (!isWhiteSpace(item)) {
     		              
     		               DotImageXmpNodeData nodeReflectionData = new DotImageXmpNodeData(item);
     		               Class<?> componentClass = nodeReflectionData.getClassForNode();
     		               Object value = ParseValue(item, componentClass);
     		               array.add(value);
     		           } 
     		       } 
     		       return array;
     		   }
        
        /**
         * Only the first non-whitespace child with the matching name is used. When there is no
         * such child, the result is null.
         */
        private ArrayList<?> parsePointList(Node data) throws ClassNotFoundException, Exception
        {
        	NodeList children = data.getChildNodes();
    		for (int index = 0; index < children.getLength(); index++) 
			{
            	Node item = children.item(index);
            	if (!isWhiteSpace(item)){ 
            		if (strings[4].equals(item.getNodeName()))
            			return parsePoints(getTextContentWithNoWhiteSpace(item));
            	}
			}
    		return null;
         } 
        
        /**
         * Tokens are read in pairs as x then y, so the text needs an even token count. For
         * example, four tokens 1, 2, 3, 4 give (1,2) and (3,4). The separator is passed to
         * String.split, so it is read as a regular expression.
         */
        private ArrayList<Point2D.Double> parsePoints(String points)
        {
        	 String[] splitted = points.split(strings[0]);
             ArrayList<Point2D.Double> pointVector = new ArrayList<Point2D.Double>();
             for (int index = 0; index < splitted.length; index+=2) 
             {
                 Point2D.Double val = new Point2D.Double();
                 val.setLocation(Double.parseDouble(splitted[index]),Double.parseDouble(splitted[index+1])); 
                 pointVector.add(val);
             }
            
        	return pointVector;
        }
        /**
         * Text constants indexed by the methods above; filled once while the class loads.
         */
        private static final String[] strings;
		static {
			String[] decoded = new String[6];
			int slot = 0;
			String encoded = "";
			int stage = -1;
			outer:
			while (true) {
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int index = 0;
				boolean pending = length == 1;
				while (true) {
					if (pending) {
						int key;
						switch (index % 5) {
							case 0: key = 9; break;
							case 1: key = 82; break;
							case 2: key = 68; break;
							case 3: key = 125; break;
							default: key = 80; break;
						}
						chars[index] = (char) (chars[index] ^ key);
						index++;
						pending = false;
						continue;
					}
					if (length <= index) {
						decoded[slot] = new String(chars).intern();
						switch (stage) {
							case 0: slot = 2; encoded = ""; stage = 1; continue outer;
							case 1: slot = 3; encoded = ""; stage = 2; continue outer;
							case 2: slot = 4; encoded = ""; stage = 3; continue outer;
							case 3: slot = 5; encoded = ""; stage = 4; continue outer;
							case 4: strings = decoded; break outer;
							default: slot = 1; encoded = ""; stage = 0; continue outer;
						}
					}
					pending = true;
				}
			}
		}
}
