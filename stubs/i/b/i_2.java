// Stand-in for the minified dom4j name i.b.i (org.dom4j.Element), written as i.b.i_2: hands on to org.dom4j.
// p0 = elements, z0 = attribute, j0 = attributeValue, t0 = addAttribute, Y = addElement.
package i.b;

import org.dom4j.Attribute;
import org.dom4j.Element;

import java.util.ArrayList;
import java.util.List;

public class i_2 extends o_2 {
    i_2(Element element) {
        super(element);
    }

    private Element element() {
        return (Element) node;
    }

    public List<i_2> p0() {
        List<i_2> list = new ArrayList<>();
        for (Element e : element().elements()) {
            list.add(new i_2(e));
        }
        return list;
    }

    public Attribute z0(String name) {
        return element().attribute(name);
    }

    public String j0(String name) {
        return element().attributeValue(name);
    }

    public i_2 t0(String name, String value) {
        element().addAttribute(name, value);
        return this;
    }

    public i_2 Y(String name) {
        return new i_2(element().addElement(name));
    }
}
