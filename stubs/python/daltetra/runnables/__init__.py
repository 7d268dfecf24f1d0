"""Stand-in for the product's Python macro API (package daltetra.runnables), standard library only.

A macro's code defines a subclass of Runnable; daltetra.runnables.server builds it with the project key, the
macro's config and its plug-in's config, and returns what its run(progress_callback) returns.
"""


class Runnable(object):
    def __init__(self, project_key, config, plugin_config):
        self.project_key = project_key
        self.config = config
        self.plugin_config = plugin_config

    def get_progress_target(self):
        return None

    def run(self, progress_callback):
        raise NotImplementedError("run")
