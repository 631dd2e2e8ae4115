/*
 * Parses a JSON reply shaped as {"result":[{"id","project_name","file_path"}, ...]} into three
 * parallel static arrays, one slot per entry. Callers run parse, check getResultCount, then read
 * the static arrays directly. Every parse replaces those arrays for all readers.
 */
package com.renlania;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProjectParser {
    static String[] ids;
    static String[] projectNames;
    static String[] filePaths;
    private String json;
    private JSONArray results;

    ProjectParser(String json) {
        this.json = json;
    }

    final void parse() {

        try {
            JSONObject object = new JSONObject(json);
            results = object.getJSONArray("result");
            ProjectParser.ids = new String[this.results.length()];
            ProjectParser.projectNames = new String[this.results.length()];
            ProjectParser.filePaths = new String[this.results.length()];

            for (int i = 0; i < this.results.length(); i++) {
                JSONObject finalResult = this.results.getJSONObject(i);
                ProjectParser.ids[i] = finalResult.getString("id");
                ProjectParser.projectNames[i] = finalResult.getString("project_name");
                ProjectParser.filePaths[i] = finalResult.getString("file_path");
            }
        } catch (JSONException e) {
            // A malformed reply only prints the stack trace; on a new parser, results stays null
            // if the array was never found, so getResultCount reports 0.
            e.printStackTrace();
        }
    }

    final int getResultCount() {
        if (results != null) {
            return results.length();
        } else {
            return 0;
        }
    }
}
