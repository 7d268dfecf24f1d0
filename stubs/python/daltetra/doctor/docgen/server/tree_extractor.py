"""Stand-in for daltetra.doctor.docgen.server.tree_extractor: answers the placeholders tree of a template
(command {task, templatePath}) as {name, replacement, children}."""
from daltetra.doctor.docgen.server import serve, read_parts, parse, paragraph_text, PLACEHOLDER


def tree(nodes):
    out = []
    for node in nodes:
        if node[0] == "loop":
            out.append({"name": node[2], "replacement": node[1], "children": tree(node[3])})
        else:
            for name in PLACEHOLDER.findall(paragraph_text(node[1])):
                out.append({"name": name, "children": []})
    return out


def extract(command):
    return {"children": tree(parse(read_parts(command["templatePath"])))}


if __name__ == "__main__":
    serve(extract)
