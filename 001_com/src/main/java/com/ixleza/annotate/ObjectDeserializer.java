/*
 * Builds one annotation object from a single XML element that names its class. The element's
 * children are applied as properties through public setters. deserializeInto hands the node itself
 * to DeserializeNode, which creates the instance and passes its children to SetProperties. Unlike
 * per-field skipping, a property whose setter cannot be found in either lookup throws, and that
 * aborts the whole object.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionUtil;

import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ObjectDeserializer extends NodeDeserializer
{
	   
    /**
	    * Set properties of a layer object
	    */
	   public void SetProperties(AnnotationData layer, NodeList children, Class<?> layerType) throws Exception
	   {
	       Method setter = null;        
	       for (int index = 0; index < children.getLength(); index++)
	       {
	           Node current = children.item(index);
	          
	           if (!isWhiteSpace(current))
	           {
	                	
	        	   Class<?> valueClass = null;
	        	   // The type string from checkForType serves twice: it is resolved to a class,
	        	   // and on fallback its third delimited part names a primitive.
	        	   String valueClassString = checkForType(current);
	           	   // Passing false loads the class without running its static initializers.
	           	   valueClass = Class.forName(ReflectionUtil.resolveClassName(valueClassString), false,
	           			   ObjectDeserializer.class.getClassLoader());
	          
	        	   try {
	               		String setterName = strings[2] + current.getNodeName();
	               		Class<?>[] args = new Class<?>[1];
	           			args[0] = valueClass;
	           			setter = layerType.getMethod(ReflectionUtil.resolveMethodName(setterName,layerType,args), args);           			
	        	   }
	        	   catch(NoSuchMethodException noSetterException)
	        	   {
	        		   	   // retry with the primitive type named in the type string
	        		   	   String[] parsed = valueClassString.split(strings[0]);
	           		   	   // This assumes the type string has at least three delimited parts. The
	           		   	   // part is lowercased before primitiveClass maps it to a primitive type,
	           		   	   // for setters declared with primitive parameters.
	           		   	   String primitiveName = parsed[2].toLowerCase();
	           		   	   valueClass = primitiveClass(primitiveName);
	                   	   String setterName = strings[1] + current.getNodeName();
                   	   	   Class<?>[] args = new Class<?>[1];
                   	   	   args[0] = valueClass;
                   	   	   // If this lookup also fails, NoSuchMethodException leaves the method
                   	   	   // and no later properties are set.
                   	   	   setter = layerType.getMethod(ReflectionUtil.resolveMethodName(setterName,layerType,args), args);
	                   
	        	   }
	        	   // The value is parsed with whichever class matched the setter, boxed or
	        	   // primitive.
	        	   Object value = ParseValue(current, valueClass);
                   if (value!=null)
                	   setter.invoke(layer, value);
	           }
	       }            
	   }
	   

	   @Override
	   public AnnotationData DeserializeNode(Node child) throws Exception{
	        Class<?> layerType = classFromNode(child).asSubclass(AnnotationData.class);
	        AnnotationData layer = (AnnotationData)layerType.getConstructor().newInstance();
	        SetProperties(layer, child.getChildNodes(),layerType);
	        return layer;
	    } 
	
	   @Override
	   void deserializeInto(Collection<AnnotationData> layers, Node child) throws Exception
	   {
	       
	       // The node itself is the object, not a container of objects.
	       AnnotationData layer = DeserializeNode(child);
	       if (layer!=null) 
	       {
	    	   layers.add(layer);
	       }
	   }
	   
	    /**
	     * Text constants indexed by the methods above; filled once while the class loads.
	     */
	    private static final String[] strings;
		static {
			String[] decoded = new String[3];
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
							case 0: key = 102; break;
							case 1: key = 43; break;
							case 2: key = 100; break;
							case 3: key = 23; break;
							default: key = 117; break;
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
							case 1: strings = decoded; break outer;
							default: slot = 1; encoded = ""; stage = 0; continue outer;
						}
					}
					pending = true;
				}
			}
		}
}
