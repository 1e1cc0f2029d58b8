/*
 * Reads the R.java given as args[0] into a map from type/name to hex id, then walks the resource
 * folder given as args[1] to collect every resource it defines, including each @+id/ name used in
 * any XML file. It then writes values/public.xml with one id item per layout-made id and one
 * public entry per defined resource that R gives an id. Style names are mapped back from R's
 * underscore form by a second pass over the values files.
 */
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/** Build step: writes res/values/public.xml, pinning every resource that res/ defines to its id in the given R.java. */
public class PublicXml {
    public static void main(String[] args) throws Exception {
        Map<String, String> ids = new HashMap<>();
        String type = null;
        // A line naming a nested class sets the current type, so each later int field is keyed as
        // type/name (for example drawable/icon); fields under styleable are never stored.
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            Matcher c = Pattern.compile("static final class (\\w+)").matcher(line);
            Matcher f = Pattern.compile("static final int (\\w+)=(0x[0-9a-f]+);").matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && !"styleable".equals(type)) ids.put(type + "/" + f.group(1), f.group(2));
        }
        Path res = Paths.get(args[1]);
        Set<String> defined = new TreeSet<>();
        Pattern value = Pattern.compile("<(string|color|dimen|style|bool|integer|attr|string-array|integer-array|array|item)\\s[^>]*?name=\"([^\"]+)\"([^>]*)>");
        Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path dir : dirs) {
                // The folder's qualifier is dropped, so drawable-hdpi and drawable both count as
                // drawable; file resources are keyed by file name without extension, and the
                // TreeSet keeps one entry when several qualified folders hold the same name.
                String dirType = dir.getFileName().toString().split("-")[0];
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
                    for (Path file : files) {
                        String name = file.getFileName().toString();
                        if (!dirType.equals("values")) {
                            defined.add(dirType + "/" + name.substring(0, name.indexOf('.')));
                            continue;
                        }
                        Matcher m = value.matcher(Files.readString(file));
                        while (m.find()) {
                            String t = m.group(1);
                            // An item element counts only when it carries a type attribute, and
                            // that attribute's value becomes its resource type.
                            if (t.equals("item")) {
                                Matcher it = itemType.matcher(m.group(0));
                                if (!it.find()) continue;
                                t = it.group(1);
                            }
                            // string-array and integer-array share R's array type, and dots in
                            // names become underscores to match R's field names.
                            if (t.endsWith("array")) t = "array";
                            defined.add(t + "/" + m.group(2).replace('.', '_'));
                        }
                    }
                }
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // ids that layouts make with @+id/ are declared here, as aapt pins only declared ids
        Set<String> layoutIds = new TreeSet<>();
        try (var walk = Files.walk(res)) {
            for (Path file : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                // An id goes into layoutIds only when add reports it new, so an id already
                // declared in a values file is not declared a second time.
                Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(Files.readString(file));
                while (m.find()) if (defined.add("id/" + m.group(1))) layoutIds.add(m.group(1));
            }
        }
        for (String id : layoutIds) out.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        for (String key : defined) {
            String id = ids.get(key);
            // A resource that R has no id for gets no public entry.
            if (id == null) continue;
            String[] tn = key.split("/");
            String name = tn[0].equals("style") ? findStyleName(res, tn[1]) : tn[1];
            out.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(name)
               .append("\" id=\"").append(id).append("\"/>\n");
        }
        Files.writeString(res.resolve("values/public.xml"), out.append("</resources>\n"));
    }

    /** Styles are named with dots in res/ and with underscores in R. */
    static String findStyleName(Path res, String rName) throws Exception {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(res.resolve("values"))) {
            for (Path file : files) {
                Matcher m = Pattern.compile("<style\\s+name=\"([^\"]+)\"").matcher(Files.readString(file));
                while (m.find()) if (m.group(1).replace('.', '_').equals(rName)) return m.group(1);
            }
        }
        // With no matching style in the values files, the R name is written as it is.
        return rName;
    }
}
