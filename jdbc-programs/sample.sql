-- The sample datasource that JDBCTestThreads queries.
CREATE TABLE customers (
  company  VARCHAR(20),
  contact  VARCHAR(20),
  city     VARCHAR(20),
  state    CHAR(2),
  comments VARCHAR(40)
);

INSERT INTO customers VALUES
  ('software', 'smith',   'denver',   'CO', 'pays on time'),
  ('software', 'jones',   'boulder',  'CO', NULL),
  ('systems',  'smith',   'austin',   'TX', 'wants a demo'),
  ('systems',  'garcia',  'denver',   'CO', 'new account'),
  ('hardware', 'nguyen',  'portland', 'OR', 'two sites');

CREATE TABLE products (
  product_no    INTEGER,
  product_name  VARCHAR(30),
  product_class CHAR(1)
);

INSERT INTO products VALUES
  (100, 'ledger', 'A'),
  (200, 'payroll', 'A'),
  (300, 'inventory', 'B');
