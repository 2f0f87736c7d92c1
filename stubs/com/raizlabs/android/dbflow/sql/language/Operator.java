// Stand-in for DBFlow: a column compared with a value, the value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.TableMapping;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final NameAlias column;

    private final String operation;

    private final T value;

    public Operator(NameAlias column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        if (value == null) {
            query.append(column.getQuery()).append(" IS NULL");
            return;
        }
        query.append(column.getQuery()).append(' ').append(operation).append(" ?");
        // Unlike DBFlow, which writes the escaped value into the SQL text, this stub binds it as a
        // string parameter.
        args.add(String.valueOf(TableMapping.toDatabaseValue(value)));
    }
}
