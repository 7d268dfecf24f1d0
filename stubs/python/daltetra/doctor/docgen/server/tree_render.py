"""Stand-in for daltetra.doctor.docgen.server.tree_render: fills a template (command {task, templatePath,
resolvedResultPath, outputFile, projectKey}) with the resolved results and writes the .docx to outputFile;
answers the acknowledgement {ok, count (placeholders replaced), error}."""
import json

from daltetra.doctor.docgen.server import serve, read_parts, parse, write_docx, PLACEHOLDER, TEXT
from xml.sax.saxutils import escape, unescape


def fill(part, scopes, counter):
    texts = [unescape(m.group(2)) for m in TEXT.finditer(part)]
    if not PLACEHOLDER.search("".join(texts)):
        return part

    def value(m):
        counter[0] += 1
        return str(next((s[m.group(1)] for s in scopes if m.group(1) in s), ""))

    # the whole paragraph text goes into its first run, so that placeholders split over runs are found
    filled = [PLACEHOLDER.sub(value, "".join(texts))]
    return TEXT.sub(lambda m: m.group(1) + escape(filled.pop() if filled else "") + m.group(3), part)


def render(nodes, scopes, counter):
    out = []
    for node in nodes:
        if node[0] == "loop":
            for item in next((s[node[2]] for s in scopes if node[2] in s), []):
                out.append(render(node[3], [item] + scopes, counter))
        else:
            out.append(fill(node[1], scopes, counter))
    return "".join(out)


def handle(command):
    with open(command["resolvedResultPath"], encoding="utf-8") as f:
        resolved = json.load(f)
    counter = [0]
    xml = render(parse(read_parts(command["templatePath"])), [resolved], counter)
    write_docx(command["templatePath"], command["outputFile"], xml)
    return {"ok": True, "count": counter[0]}


if __name__ == "__main__":
    serve(handle)
