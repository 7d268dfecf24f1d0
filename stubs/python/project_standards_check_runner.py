"""Stand-in for the platform's Python runner of project standards checks (the kernel the Java
ProjectStandardsKernelPool starts, and the platform's Python client the checks use, are not to be had).

Protocol (one process per check): the request comes as one JSON object on standard input:
  {"codeFile", "config", "pluginConfig", "projectKey", "originalProjectKey", "projectConfigFolder"}
The check's code file must define run(context), context being that object without "codeFile", and
return {"status": "RUN_SUCCESS"|"RUN_ERROR"|"NOT_APPLICABLE", "severity": 0..5, "message", "details"}.
The answer goes to standard output as one JSON object: {"checkRunResult": {...}} or {"error": "..."}.
What the check prints goes to standard error.
"""
import importlib.util
import json
import sys
import traceback


def main():
    request = json.load(sys.stdin)
    answer_stream = sys.stdout
    sys.stdout = sys.stderr
    try:
        spec = importlib.util.spec_from_file_location("project_standards_check", request["codeFile"])
        module = importlib.util.module_from_spec(spec)
        spec.loader.exec_module(module)
        context = {k: v for k, v in request.items() if k != "codeFile"}
        result = module.run(context)
        if not isinstance(result, dict):
            raise TypeError("run() must return a dict, got %s" % type(result).__name__)
        answer = {"checkRunResult": {
            "status": result.get("status", "RUN_SUCCESS"),
            "severity": result.get("severity"),
            "message": result.get("message"),
            "details": result.get("details"),
        }}
    except Exception as e:
        traceback.print_exc()
        answer = {"error": "%s: %s" % (type(e).__name__, e)}
    answer_stream.write(json.dumps(answer))
    answer_stream.flush()


if __name__ == "__main__":
    main()
